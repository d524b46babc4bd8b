/*
 * Contract for selectable image form widgets: setup builds the image, getValue and setValue carry
 * its value as a string, and the other accessors expose required and visible flags, error text and
 * identifying strings.
 */
package com.ixlato.lib.forms.ui.imageselectors;

import java.util.ArrayList;

public interface IDhImageSelector {

    void setup();

    void setup(ArrayList<String> list, String color);

    String getValue();

    void setValue(String value);

    boolean isValid();

    void setIsRequired(boolean isRequired);

    boolean isRequired();

    void setIsVisible(boolean isVisible);

    boolean isVisible();

    void setErrorText(String errorText);

    String getErrorText();

    String getKey();

    String getValueType();

    String getWidgetType();
}
