/*
 * Static helpers that run fragment transactions and start activities with a scale-up animation
 * from a view. Every helper except setAnimation begins, configures and commits its own
 * transaction, so callers never hold one. Overloads that take no container id use
 * R.id.fragment_container. The shorter overloads delegate to longer ones with animate set to true,
 * and these use the default slides from setAnimation. The id-taking overloads with four animation
 * resources let the caller pick both the container and the animations.
 */
package com.ixlato.lib.component.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.AnimRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bluelinelabs.conductor.Controller;
import com.ixlato.lib.component.R;

public class ActivityUtils {

    /**
     * Applies slide animations for enter, exit, pop-enter and pop-exit, and returns the same
     * transaction for chaining. Call it before add, replace or remove, because custom animations
     * only apply to operations added after them.
     */
    public static FragmentTransaction setAnimation(@NonNull FragmentTransaction fragmentTransaction) {
        return fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * A fragment the manager can still find by tag but that is not added gets re-attached in a new
     * committed transaction. A missing fragment, or one that is already added, is left alone.
     */
    public static void restoreFragmentIfPossible(FragmentManager fragmentManager, Bundle savedInstanceState, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        //Make sure the fragmentComponent is attached to Activity and not just findFragmentByTag().
        if(fragment != null && !fragment.isAdded()) {
            fragmentManager.beginTransaction()
                .attach(fragment)
                .commit();
        }
    }

    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        // The removal is not put on the back stack, so Back does not bring the fragment back.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Must come before remove() so the slide animation applies to the removal.
        setAnimation(fragmentTransaction);
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    }

    /**
     * Replaces into fragment_container with no tag and the default slide animation.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        replaceFragment(fragmentManager, fragment, null, addToBackStack, true);
    }

    /**
     * Same as the shorter overload, but the tag lets restoreFragmentIfPossible or
     * findFragmentByTag locate the fragment later.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String tag, boolean addToBackStack) {
        replaceFragment(fragmentManager, fragment, tag, addToBackStack, true);
    }

    /**
     * replace removes the fragments currently in fragment_container before adding the new one.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String tag, boolean addToBackStack, boolean animate) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(animate) {
            setAnimation(fragmentTransaction);
        }
        fragmentTransaction.replace(R.id.fragment_container, fragment, tag);
        if(addToBackStack) {
            // An unnamed entry, so Back undoes the replace and plays the pop animations when
            // animate was set.
            fragmentTransaction.addToBackStack(null);
        }
        // commit() only schedules the transaction, and committing after the activity state is
        // saved throws IllegalStateException.
        fragmentTransaction.commit();
    }

    public static void replaceFragment(FragmentManager fragmentManager,
                                       @IdRes int id,
                                       Fragment fragment,
                                       String tag,
                                       boolean addToBackStack,
                                       boolean animate,
                                       @AnimRes int enter,
                                       @AnimRes int exit,
                                       @AnimRes int popEnter,
                                       @AnimRes int popExit) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (animate) {
            // The four-value form wins when both pop animations are set. Example: enter=A, exit=B,
            // popEnter=0, popExit=0 skips it and uses the two-value form. If only the pop pair is
            // set, enter and exit are passed as 0 and play no animation. If neither pair is
            // complete, nothing is set even though animate is true.
            if (popEnter > 0 && popExit > 0) {
                fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
            }
            else if (enter > 0 && exit > 0) {
                fragmentTransaction.setCustomAnimations(enter, exit);
            }
        }

        fragmentTransaction.replace(id, fragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }

        fragmentTransaction.commit();
    }

    /**
     * Same steps as the fragment_container overload, but into the caller's container.
     */
    public static void replaceFragment(FragmentManager fragmentManager, @IdRes int id, Fragment fragment, String tag, boolean addToBackStack, boolean animate) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(animate) {
            setAnimation(fragmentTransaction);
        }
        fragmentTransaction.replace(id, fragment, tag);
        if(addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * Adds into fragment_container with no tag and the default slide animation.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, boolean addToBackStack) {
        addFragment(fragmentManager, fragment, null, addToBackStack, true);
    }

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag, boolean addToBackStack) {
        addFragment(fragmentManager, fragment, tag, addToBackStack, true);
    }

    /**
     * Unlike replace, add leaves the fragments already in the container in place and puts the new
     * one on top. Back then removes only the added fragment.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, String tag, boolean addToBackStack, boolean animate) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(animate) {
            setAnimation(fragmentTransaction);
        }
        fragmentTransaction.add(R.id.fragment_container, fragment, tag);
        if(addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    public static void addFragment(FragmentManager fragmentManager,
                                   @IdRes int id,
                                   Fragment fragment,
                                   String tag,
                                   boolean addToBackStack,
                                   boolean animate,
                                   @AnimRes int enter,
                                   @AnimRes int exit,
                                   @AnimRes int popEnter,
                                   @AnimRes int popExit) {

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (animate) {
            // Same choice of animation pair as the replace overload with animation resources.
            if (popEnter > 0 && popExit > 0) {
                fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);
            }
            else if (enter > 0 && exit > 0) {
                fragmentTransaction.setCustomAnimations(enter, exit);
            }
        }

        fragmentTransaction.add(id, fragment, tag);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }

        fragmentTransaction.commit();
    }

    /**
     * Same steps as the fragment_container overload, but into the caller's container.
     */
    public static void addFragment(FragmentManager fragmentManager, @IdRes int id, Fragment fragment, String tag, boolean addToBackStack, boolean animate) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if(animate) {
            setAnimation(fragmentTransaction);
        }
        fragmentTransaction.add(id, fragment, tag);
        if(addToBackStack) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();
    }

    /**
     * The start rectangle is the view's size, placed at the view's own top-left corner
     * (coordinates are relative to the view). The other start* helpers build the same options.
     */
    public static void startActivity(Context context, View view, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        ActivityCompat.startActivity(context, intent, options.toBundle());
    }

    /**
     * The result comes back to this fragment's onActivityResult under requestCode.
     */
    public static void startActivityForResultFragment(Fragment fragment, View view, Intent intent, int requestCode) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        fragment.startActivityForResult(intent, requestCode, options.toBundle());
    }

    public static void startActivityFragment(Fragment fragment, View view, Intent intent) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        fragment.startActivity(intent, options.toBundle());
    }

    /**
     * The result comes back to the activity's onActivityResult under requestCode.
     */
    public static void startActivityForResult(Activity activity, View view, Intent intent, int requestCode) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        ActivityCompat.startActivityForResult(activity, intent, requestCode, options.toBundle());
    }

    /**
     * Starts through the Conductor Controller, so that controller receives the result for
     * requestCode.
     */
    public static void startActivityForResultController(Controller activity, View view, Intent intent, int requestCode) {
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        activity.startActivityForResult(intent, requestCode, options.toBundle());
    }
}
