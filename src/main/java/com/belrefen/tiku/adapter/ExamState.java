/*
 * Holds the data and progress of the running exam or practice as one lazily created shared
 * instance, which pages read and write directly through its public fields. saveInstance parks the
 * live instance in a single spare slot and empties the live slot, so the next getInstance builds a
 * fresh state. restoreInstance puts the parked instance back and empties the spare slot. Saving
 * twice in a row overwrites the first parked instance, and restoring with nothing parked leaves
 * the live slot empty.
 */
package com.belrefen.tiku.adapter;

import com.belrefen.common.framework.PageFragment;
import com.belrefen.tiku.model.ExamInfo;
import com.belrefen.tiku.model.ExamRecord;
import com.belrefen.tiku.model.Paper;
import com.belrefen.tiku.model.Question;

import java.util.List;

/**
 * 表示正在进行\正在做的考试或练习， 内含当前考试或练习数据，以及状态。<br>
 * 保存当前实例时， 将存入另一缓存实例， 可再恢复。
 * 
 * */
public final class ExamState {

    public Paper paper;
    public ExamRecord exam;
    public Question.AnswerRecord answerStatus;
    public int paperId;
    public String sourceId;
    public int mode;
    public int subject;
    public int chapterId;
    public String paperType;
    public String paperName;
    public String subjectName;
    public List<Question> questions;
    public String text;
    /** Seconds spent, and the seconds the exam's countdown starts from. */
    public int usedTime;
    public int countDownTime;
    public int count;
    public boolean paused = false;
    public boolean modified = false;
    public boolean locked;
    public boolean reviewed;
    public List<Question> answeredQuestions;
    public List<Question> wrongQuestions;

    public boolean finished; // 是否结束
    public boolean dirty = false;
    /**
     * Both slots are static, so every caller of getInstance shares the same live state.
     */
    private static ExamState instance, savedInstance;

    public ExamInfo examInfo;

    public Question question;
    /**
     * current selected question order position
     */
    public int selectedIndex = -1;
    public boolean sortByType = false;
    public short pageState = -1;
    public int totalNum;
    public int blankNum;
    public int wrongNum;
    public int rightNum;

    public static short action;

    public static boolean enabled = false;

    private ExamState() {
    }

    /**
     * Builds a new state on first use, and again after clear, after saveInstance, or after a
     * restore with nothing parked.
     */
    public final static ExamState getInstance() {
        if (null == instance) {
            instance = new ExamState();
        }
        return instance;
    }

    /**
     * Writes to the shared instance returned by getInstance rather than to this object, then sets
     * the static action to 103 before the fragment sends event 5.
     */
    public void startWithQuestions(List<Question> list, PageFragment fragment) {
        ExamState.getInstance().questions = list;
        ExamState.getInstance().pageState = 132;
        action = 103;
        fragment.sendEvent((short) 5);
    }

    /** Drops the current state; the next getInstance builds a fresh one. */
    public void clear() {
        instance = null;
    }

    public final void saveInstance() {
        savedInstance = instance;
        instance = null;
    }

    public final void restoreInstance() {
        instance = savedInstance;
        savedInstance = null;
    }
}
