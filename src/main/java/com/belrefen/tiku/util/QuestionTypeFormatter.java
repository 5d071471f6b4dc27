/*
 * Maps the question type codes the app handles to display names and says which codes are handled.
 * isSupported and getTypeName list the same four codes, so a new type has to be added to both.
 */
package com.belrefen.tiku.util;

/**
 * Names of the question types the app shows: 1 single choice, 2 multiple choice, 3 true/false,
 * 5 composite (a material with sub-questions of types 1 to 3).
 */
public final class QuestionTypeFormatter {

    private QuestionTypeFormatter() {
    }

    public static boolean isSupported(int type) {
        return type == 1 || type == 2 || type == 3 || type == 5;
    }

    /** The type's name, or an empty string for a type the app does not show. */
    public static String getTypeName(int type) {
        switch (type) {
            case 1:
                return "单项选择题";
            case 2:
                return "多项选择题";
            case 3:
                return "判断题";
            case 5:
                return "综合题";
            default:
                // Type 4 and every other unlisted code fall here.
                return "";
        }
    }
}
