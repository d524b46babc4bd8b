/*
 * Lists the modules that can be added for one child and asks the user to confirm before passing a
 * choice to the host activity. The child comes from the arguments set by newInstance and must be
 * present, and the host must implement ActionListener, otherwise onAttach or onCreate throws.
 * onActivityCreated attaches the adapter and asks the presenter for the child's modules. The
 * presenter answers through setModules, which fills the header text and the list. Tapping a row
 * logs an event and shows a yes/no dialog, and "yes" calls onAddModule on the host.
 */
package com.ixlato.nationwide.ui.child.modules;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixlato.care.model.Module;
import com.ixlato.lib.analytics.tracker.DhTrackerEventCompat;
import com.ixlato.lib.analytics.tracker.DhTrackerSingleton;
import com.ixlato.lib.component.adapter.DhBaseAdapter;
import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.mvp2.view.MvpFragment;
import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.nationwide.R;

import org.greenrobot.eventbus.EventBus;
import org.koin.java.KoinJavaComponent;

public class ModulesFragment extends MvpFragment<ModulesContract.View, ModulesContract.Presenter>
    implements AdapterView.OnItemClickListener, ModulesContract.View {
  public static final String TAG = "ModulesFragment";
  private static final String EVENT_MODULES_VIEWED = "modules_viewed";
  private static final String EVENT_CHILD_MODULE_SELECTED = "child_module_selected";

  /**
   * Shows each Module by its name. A ViewHolder stored in the row's tag lets recycled rows skip
   * findViewById.
   */
  private static class ModuleAdapter extends DhBaseAdapter<Module> {

    private class ViewHolder {
      TextView name;
    }

    ModuleAdapter(Context context) {
      super(context);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
      ViewHolder viewHolder;

      // A null convertView means there is no recycled row, so the row is inflated and its holder
      // is cached in the tag; otherwise the cached holder is reused.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.modules_recycler_item, parent, false);
        viewHolder = new ViewHolder();
        viewHolder.name = (TextView) convertView.findViewById(R.id.modulesRecyclerItemTvName);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) convertView.getTag();
      }
      Module module = getItem(position);
      viewHolder.name.setText(module.getName());
      return convertView;
    }
  }

  public static ModulesFragment newInstance(Child child) {
    ModulesFragment fragment = new ModulesFragment();
    Bundle bundle = new Bundle();
    bundle.putParcelable("child", child); //required argument
    fragment.setArguments(bundle);
    return fragment;
  }

  public interface ActionListener {
    void onAddModule(String moduleId);
  }

  private Child mChild;
  private ModuleAdapter mAdapter;
  private ListView mListView;
  private View mLoadingView;

  private View mHeaderView;
  private TextView mHeaderToolKitsTv;

  private ActionListener mActionListener;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host is needed to receive the confirmed module id; any other host fails here instead of
    // later in the dialog callback.
    if (context instanceof ActionListener) {
      mActionListener = (ActionListener) context;
    } else {
      throw new IllegalStateException(
          "Error context " + context + " is not a ModulesFragment.ActionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    //we must retrieve the child from the input arguments
    Bundle bundle = getArguments();
    if (bundle != null) {
      mChild = bundle.getParcelable("child");
    }
    // A missing argument bundle and a bundle without a child both end up here.
    if (mChild == null) {
      throw new IllegalStateException("You must pass a child in to the ModulesFragment.");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.modules_list_fragment, container, false);
    mListView = (ListView) v.findViewById(R.id.modulesListView);
    mLoadingView = v.findViewById(R.id.dh_include_loading);

    // The header is inflated against mListView for layout params but not attached. Passing false
    // as isSelectable to addHeaderView keeps the header from being clicked as an item.
    mHeaderView = inflater.inflate(R.layout.modules_header_view, mListView, false);
    mHeaderToolKitsTv = (TextView) mHeaderView.findViewById(R.id.modulesHeaderTvPrograms);

    mListView.addHeaderView(mHeaderView, null, false);
    mListView.setOnItemClickListener(this);
    return v;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // An existing adapter is reused, but it is set on the newly created ListView each time.
    if (mAdapter == null) {
      mAdapter = new ModuleAdapter(getContext());
    }
    mListView.setAdapter(mAdapter);

    // The modules arrive later through setModules, so the list stays empty until the presenter
    // answers.
    getPresenter().getModules(mChild.getId());
  }

  @Override
  public void onStart() {
    super.onStart();
    DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(EVENT_MODULES_VIEWED, null, null));
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }
  @Override
  public ModulesContract.Presenter createPresenter() {
    return KoinJavaComponent.get(ModulesContract.Presenter.class);
  }

  @Override
  public void setModules(final ModulesContract.ViewData data) {
    // The already-selected modules text is formatted into the header string, and trim drops any
    // whitespace around the result.
    mHeaderToolKitsTv.setText(getString(R.string.add_tools_existing_programs,
        data.getModulesSelectedText()).trim());
    mAdapter.addAll(data.getModulesToAdd(), true, true);
  }

  @Override
  public void onModuleAdded() {
    // no-op
  }

  @Override
  public void showProgress(boolean showProgress) {
    DhUtils.setViewVisibility(mLoadingView, showProgress);
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // Header rows count as list positions. With one header, tapping the first module arrives as
    // position 1, and 1 − 1 gives adapter index 0.
    position -= mListView.getHeaderViewsCount();
    final Module module = mAdapter.getItem(position);
    DhTrackerSingleton.INSTANCE.sendEvent(new DhTrackerEventCompat(EVENT_CHILD_MODULE_SELECTED, module.getId(), null));

    // The negative button has no listener and only dismisses the dialog. The positive button
    // passes the module id to the host, which shows terms before adding it.
    new AlertDialog.Builder(requireActivity())
        .setTitle(R.string.add_tools_program_popup_title)
        .setMessage(getString(R.string.add_tools_program_popup_message, module.getName()))
        .setNegativeButton(R.string.button_no, null)
        .setPositiveButton(R.string.button_yes, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(final DialogInterface dialogInterface, final int i) {
            mActionListener.onAddModule(module.getId());
          }
        })
        .show();
  }
}
