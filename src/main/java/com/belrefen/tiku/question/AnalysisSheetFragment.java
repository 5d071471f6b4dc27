/*
 * Shows the result sheet for checked answers. It reads the answered and wrong question lists from
 * the shared ExamState, shows the right and total counts with a smile or sad face, and puts every
 * answered question in a grid with results and analysis turned on. Tapping a grid cell or either
 * button writes the chosen list, start position, page state 130 and the finished flag back into
 * ExamState, then sends event 5. release clears the list and the finished flag again.
 */
package com.belrefen.tiku.question;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.common.framework.PageFragment;
import com.belrefen.common.ui.ScrollLessGridView;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.AnswerAdapter;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.ui.view.RoundRectButton;

import java.util.List;

public class AnalysisSheetFragment extends PageFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView topRightButton;
    private LinearLayout topLayout;
    private ImageView faceImage;
    private TextView resultText;
    private TextView rightNumText;
    private TextView sizeText;
    private ScrollLessGridView analysisGrid;
    private AnswerAdapter analysisAdapter;
    private RoundRectButton allButton;
    private RoundRectButton wrongButton;

    private List<Question> allQuestions;
    private List<Question> wrongQuestions;
    private int rightCount = 0;// 答对数
    private int totalCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.tk_fm_answer_sheet;
    }

    @Override
    public void initView() {
        topRightButton = (TextView) rootView
                .findViewById(R.id.gen_btn_topright);
        topRightButton.setOnClickListener(this);
        topLayout = (LinearLayout) rootView
                .findViewById(R.id.tk_sheet_top_layout);
        faceImage = (ImageView) rootView.findViewById(R.id.tk_face_img);
        resultText = (TextView) rootView.findViewById(R.id.tk_result_text);
        rightNumText = (TextView) rootView.findViewById(R.id.tk_num_right);
        sizeText = (TextView) rootView.findViewById(R.id.tk_num_size);
        analysisGrid = (ScrollLessGridView) rootView
                .findViewById(R.id.tk_analysis_grid);
        analysisGrid.setOnItemClickListener(this);

        // mainColor has to be read here, before wrongButton.setColors uses it; showResult later
        // uses it for the failing background.
        mainColor = getResources().getColor(R.color.app_main_color);
        allButton = (RoundRectButton) rootView
                .findViewById(R.id.tk_analysis_all);
        allButton.setColors(0xFF0CD172, 0xFF0CA072, 0xFFDDDDDD);
        allButton.setCorner(18);
        allButton.setOnClickListener(this);
        wrongButton = (RoundRectButton) rootView
                .findViewById(R.id.tk_analysis_wrong);
        wrongButton.setColors(mainColor, 0xFF08B0E1, 0xFFDDDDDD);
        wrongButton.setCorner(18);
        wrongButton.setOnClickListener(this);
        rootView.findViewById(R.id.gen_btn_topleft).setOnClickListener(this);

        // An empty or missing answered list closes the page at once, so showResult never divides
        // by a total of zero.
        allQuestions = ExamState.getInstance().answeredQuestions;
        wrongQuestions = ExamState.getInstance().wrongQuestions;
        if (null == allQuestions || 0 == allQuestions.size()) {
            finish();
        } else {
            totalCount = allQuestions.size();
            // Right answers are the ones not in the wrong list, e.g. 10 answered with 3 wrong
            // gives 7 right.
            rightCount = totalCount - wrongQuestions.size();
            showResult();
        }
    }

    private int mainColor;

    private void showResult() {
        analysisAdapter = new AnswerAdapter(allQuestions);
        analysisAdapter.setShowResult(true);
        analysisAdapter.setShowAnalysis(true);
        analysisGrid.setAdapter(analysisAdapter);
        // Both counts are formatted with the same tk_num_size string.
        rightNumText.setText(getString(R.string.tk_num_size, rightCount));
        sizeText.setText(getString(R.string.tk_num_size, totalCount));

        // Integer percentage with a pass mark of 60: 3 of 5 gives 300 / 5 = 60 and shows the
        // smile, while 5 of 9 gives 500 / 9 = 55 and shows the sad face.
        if (rightCount * 100 / totalCount >= 60) {
            topLayout.setBackgroundColor(0xFF54A5E7);
            faceImage.setImageResource(R.drawable.tk_face_smile);
            resultText.setText(getString(R.string.tk_face_smile));
        } else {
            topLayout.setBackgroundColor(mainColor);
            faceImage.setImageResource(R.drawable.tk_face_sad);
            resultText.setText(getString(R.string.tk_face_sad));
        }
        // With no wrong answers there is nothing to filter, so the wrong-only button is disabled.
        if (rightCount == totalCount) {
            wrongButton.setEnabled(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // 如果点击 ， 就是做所有的题
        startAnalysis(allQuestions, position);
    }

    // 开始做题
    private void startAnalysis(List<Question> list, int pos) {
        // The start position, page state 130, the list and finished = true are all set before
        // action 103 and event 5, so whatever handles the event finds them ready in ExamState.
        ExamState.getInstance().selectedIndex = pos;
        ExamState.getInstance().pageState = 130;
        ExamState.getInstance().questions = list;
        ExamState.getInstance().finished = true;
        ExamState.action = 103;
        sendEvent((short) 5);
    }

    @Override
    public void release() {
        // Undoes what startAnalysis set, so a later page does not see this sheet's list or a
        // finished flag.
        ExamState.getInstance().questions = null;
        ExamState.getInstance().finished = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.gen_btn_topleft) {
            finish();
        } else if (id == R.id.tk_analysis_all) {
            startAnalysis(allQuestions, 0);
        } else if (id == R.id.tk_analysis_wrong) {
            startAnalysis(wrongQuestions, 0);
        }
    }
}
