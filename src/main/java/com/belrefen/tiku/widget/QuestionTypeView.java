/*
 * Shows one question type as a row of its name, its count and a divider strip tinted with the
 * type's color. The constructor inflates the row layout into this view and keeps its three child
 * views; setType then fills them from a QuestionType.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.QuestionType;

public class QuestionTypeView extends LinearLayout {

    protected Context context;

    private TextView nameText;

    private TextView numText;

    private View divideView;

    public QuestionTypeView(Context context) {
        super(context);

        init(context);
    }

    private void init(Context context) {

        this.context = context;
        // Inflates the layout with this view as its parent, so the three lookups below only work
        // after it.
        LayoutInflater.from(this.context).inflate(R.layout.tk_view_question_type, this);

        nameText = (TextView) findViewById(R.id.tk_qt_name_text);
        numText = (TextView) findViewById(R.id.tk_qt_num_text);
        divideView = findViewById(R.id.tk_qt_divide_view);
    }

    public void setType(QuestionType type) {
        nameText.setText(type.getName());
        numText.setText(type.getNum() + "");
        divideView.setBackgroundColor(type.getColor());
    }
}
