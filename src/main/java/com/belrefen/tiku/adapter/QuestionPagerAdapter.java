/*
 * Builds one ViewPager page per question from tk_page_question and records the answers given on
 * it. instantiateItem inflates the page and fills it through addBlock, with one block per question
 * or per sub-question of a composite. It returns the page view itself as the key that
 * isViewFromObject and destroyItem rely on. Each block's OptionContainer is tagged with its
 * Question and reports to onOptionChanged. That method writes the answer back into that Question
 * and flags the shared ExamState as modified, so the Question objects hold the answers.
 */
package com.belrefen.tiku.adapter;

import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.tiku.R;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.widget.OptionButton;
import com.belrefen.tiku.widget.OptionContainer;
import com.belrefen.util.ui.event.UiEventListener;

import java.util.Arrays;
import java.util.List;

/**
 * One page per question: the title, the options and their buttons, and with showExplain the right
 * answer, the user's answer and the analysis (the buttons then show right and wrong and take no
 * taps). A composite question (type 5) shows its material and one such block per sub-question.
 * Events to the listener: 1 after a single-choice answer (next question), 99 when an option is
 * tapped while logged out.
 */
public class QuestionPagerAdapter extends PagerAdapter implements
        OptionContainer.OnOptionChangedListener {

    private final List<Question> questions;
    private final UiEventListener listener;
    private final boolean showExplain;
    /**
     * readOnly only locks the options; unlike showExplain it shows no verdicts or explanation.
     */
    private final boolean readOnly;

    public QuestionPagerAdapter(List<Question> questions, UiEventListener listener,
            boolean showExplain, boolean readOnly) {
        this.questions = questions;
        this.listener = listener;
        this.showExplain = showExplain;
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        return questions == null ? 0 : questions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View page = inflater.inflate(R.layout.tk_page_question, container, false);
        LinearLayout content = (LinearLayout) page.findViewById(R.id.tk_page_content);
        Question question = questions.get(position);
        // A composite shows its own title as the material above the blocks; with null
        // sub-questions the page holds only the material.
        if (question.getType() == 5) {
            TextView material = (TextView) page.findViewById(R.id.tk_page_material);
            material.setVisibility(View.VISIBLE);
            material.setText(fromHtml(question.getTitle()));
            if (question.getSubQuestions() != null) {
                for (Question sub : question.getSubQuestions()) {
                    addBlock(inflater, content, sub);
                }
            }
        } else {
            addBlock(inflater, content, question);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private void addBlock(LayoutInflater inflater, LinearLayout content, Question question) {
        View block = inflater.inflate(R.layout.tk_item_question_block, content, false);
        ((TextView) block.findViewById(R.id.tk_block_title)).setText(fromHtml(question.getTitle()));

        // Option texts are listed as "A. ..."; a true/false question has none and its buttons
        // carry the words.
        String[] options = question.getOptions();
        TextView optionText = (TextView) block.findViewById(R.id.tk_block_options);
        OptionContainer optionContainer = (OptionContainer) block
                .findViewById(R.id.tk_block_option_container);
        // Type 3, and any question without options, gets the container's default buttons instead
        // of one button per option.
        if (question.getType() == 3 || options == null) {
            optionText.setVisibility(View.GONE);
            optionContainer.addDefaultButtons();
        } else {
            // For options {"1","2"} this builds "A. 1<br>B. 2", which is parsed as HTML so the
            // break renders as a new line and option text may carry markup.
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < options.length; i++) {
                if (i > 0) {
                    text.append("<br>");
                }
                text.append((char) ('A' + i)).append(". ").append(options[i]);
            }
            optionText.setText(fromHtml(text.toString()));
            optionContainer.addButtons(options.length);
        }
        // Only type 2 allows several choices; every other type is single choice.
        optionContainer.setSingleSelection(question.getType() != 2);

        // Answers are comma lists compared with each button's option value. For example, right
        // "A,C" and user "A,B" on four buttons give userStatus {true,true,false,false} and
        // resultStatus {1,2,1,0}.
        List<String> userAnswer = split(question.getUserAnswer());
        List<String> rightAnswer = split(question.getCorrectAnswer());
        int count = optionContainer.getChildCount();
        boolean[] userStatus = new boolean[count];
        int[] resultStatus = new int[count];
        for (int i = 0; i < count; i++) {
            String option = ((OptionButton) optionContainer.getChildAt(i)).getOption();
            userStatus[i] = userAnswer.contains(option);
            // 1 a right option, 2 a wrong option the user chose, 0 any other.
            resultStatus[i] = rightAnswer.contains(option) ? 1 : (userStatus[i] ? 2 : 0);
        }
        optionContainer.setUserOptionStatus(userStatus);
        if (showExplain) {
            optionContainer.setResultOptionStatus(resultStatus);
            Resources res = content.getResources();
            // A null or empty user answer shows the no-answer text instead, and a null correct
            // answer shows as empty.
            String user = TextUtils.isEmpty(question.getUserAnswer())
                    ? res.getString(R.string.tk_page_no_answer) : question.getUserAnswer();
            String right = question.getCorrectAnswer() == null ? "" : question.getCorrectAnswer();
            TextView explainText = (TextView) block.findViewById(R.id.tk_block_explain);
            explainText.setVisibility(View.VISIBLE);
            explainText.setText(TextUtils.concat(res.getString(R.string.tk_page_explain, right, user),
                    fromHtml(question.getAnalysis())));
        }
        optionContainer.setEnabled(!showExplain && !readOnly);
        // The tag lets onOptionChanged find which question or sub-question the change belongs to.
        optionContainer.setTag(question);
        optionContainer.setOnOptionChangedListener(this);
        content.addView(block);
    }

    @Override
    public void onOptionChanged(OptionContainer container, String option) {
        if (option == null) {
            // The container hands on null when no one is logged in.
            listener.onEvent((short) 99);
            return;
        }
        Question question = (Question) container.getTag();
        question.setUserAnswer(option);
        ExamState.getInstance().modified = true;
        // A chosen single answer of a page's own question moves on to the next question.
        if (question.getType() != 2 && option.length() > 0 && questions.contains(question)) {
            listener.onEvent((short) 1);
        }
    }

    /**
     * Null gives an empty list, so no option is counted as chosen or right.
     */
    private static List<String> split(String answer) {
        return Arrays.asList(answer == null ? new String[0] : answer.split(","));
    }

    /**
     * Null text is shown as empty instead of reaching Html.fromHtml.
     */
    private static CharSequence fromHtml(String text) {
        return Html.fromHtml(text == null ? "" : text);
    }
}
