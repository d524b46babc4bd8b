/*
 * Shows one child's name, profile image and next appointment on the home family screen, as the
 * view in an MVP pair with a presenter resolved from Koin. A caller passes the child through
 * setChild. On attach to a window, the view asks the presenter to load data, and the presenter
 * answers through setChildImage and setNextAppointment. Loading starts only on attach, so setChild
 * must run before attachment, or nothing loads until the view is attached again.
 */
package com.ixlato.nationwide.ui.home.family.views.child

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.ixlato.lib.component.di.getKoin
import com.ixlato.lib.mvp2.view.MvpFrameLayout
import com.ixlato.lib.nchmc.child.api.Child
import com.ixlato.lib.nchmc.child.ui.image.ChildImage
import com.ixlato.lib.nchmc.child.ui.image.ChildImageAdapter
import com.ixlato.nationwide.R

class HomeChildView(context: Context) : MvpFrameLayout<HomeChildViewContract.View, HomeChildViewContract.Presenter>(context),
        HomeChildViewContract.View {

    private var child: Child? = null
    /**
     * The pixel size used for both the width and the height of the profile image, read once from a
     * dimension resource.
     */
    private val imageSize: Int

    init {
        imageSize = getContext().resources.getDimensionPixelSize(R.dimen.home_family_item_child_icon_size)
    }

    override fun init(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.home_family_child_recycler_item, this, true)
        layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun setChildImage(childImage: ChildImage?) {
        val image = findViewById<ImageView>(R.id.homeFamilyChildIvProfile)
        // Passes the image, which may be null, to the adapter together with the handprint drawable
        // and the square size.
        ChildImageAdapter.handleChildImage(context, image, childImage, R.drawable.ic_profile_handprint_blue, imageSize, imageSize)
    }

    override fun setNextAppointment(displayText: String) {
        val appointmentText = findViewById<TextView>(R.id.homeFamilyChildTvNextAppointment)
        appointmentText.text = context.getString(R.string.home_family_child_next_appointment, displayText)
    }

    fun setChild(child: Child) {
        this.child = child
        val childName = findViewById<TextView>(R.id.homeFamilyChildTvName)
        childName.text = child.firstLastName
        val nextAppointment = findViewById<TextView>(R.id.homeFamilyChildTvNextAppointment)
        // Fills the appointment line with the format string and an empty value only while the line
        // has no text. This way, text already set by setNextAppointment is not overwritten when
        // the child is set again.
        if (nextAppointment.text.isEmpty()) {
            findViewById<TextView>(R.id.homeFamilyChildTvNextAppointment).text =
                    context.getString(R.string.home_family_child_next_appointment, "")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        child?.let { child ->
            presenter.getData(child)
        }
    }

    override fun createPresenter(): HomeChildViewContract.Presenter {
        return getKoin().get<HomeChildViewContract.Presenter>()
    }
}
