/*
 * Stand-in for the patient-portal SDK's PersonImageView (the SDK is not in the tree and no registry serves it).
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.brivitra.patientengagement.core.session.IPEPerson;

/** A person's avatar: their initial on a circle of their colour. */
public class PersonImageView extends TextView {

    public PersonImageView(Context context) {
        super(context);
    }

    public PersonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPerson(IPEPerson person, int sizeDp) {
        String name = person.getNickname(getContext(), true);
        setText(name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(person.getColor(getContext()));
        setBackground(circle);
        int px = (int) (sizeDp * getResources().getDisplayMetrics().density);
        setMinimumWidth(px);
        setMinimumHeight(px);
    }
}
