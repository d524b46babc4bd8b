/*
 * Declares six string identifiers for diabetes form question and field types, available to any
 * class that implements or references this interface.
 */
package com.ixlato.lib.nchmc.tools.ui.diabetes.setup;

public interface DiabetesFormQuestionType {
    String LEFT_RIGHT_QUESTION = "LeftRightQuestion";
    String TOP_BOTTOM_QUESTION = "TopBottomQuestion";
    String INSULIN_REMINDERS_QUESTION = "InsulinRemindersQuestion";
    String PRETTY_QUESTION = "PrettyQuestion";
    String DIABETES_TEXT_VIEW = "DiabetesTextView";
    String DIABETES_NUMBER_DECIMAL = "DiabetesNumberDecimal";
}
