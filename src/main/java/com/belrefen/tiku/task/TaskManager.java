/*
 * Starts the quiz's background requests and routes each result back to the caller's TaskListener.
 * Each start method first calls onStart with that request's task id. It then builds the request
 * with a TaskCallback that holds the listener, keeps it in a field (except the preview load) and
 * starts it. When a request finishes, the callback splits the result code into task id and state
 * and calls the matching handler. On success the submit, report, load and file handlers copy the
 * request's questions into the shared ExamState. The stored fields are shared by all callbacks of
 * this manager, so a handler reads whichever request of its kind was started last.
 */
package com.belrefen.tiku.task;

import android.content.Context;

import com.belrefen.common.framework.TaskCode;
import com.belrefen.tiku.adapter.ExamState;
import com.belrefen.tiku.model.Question;
import com.belrefen.tiku.request.FavorResult;
import com.belrefen.tiku.request.FileTask;
import com.belrefen.tiku.request.LoadQuestionsTask;
import com.belrefen.tiku.request.RepeatExamRequest;
import com.belrefen.tiku.request.ReportTask;
import com.belrefen.tiku.request.SubmitOneByOneRequest;
import com.belrefen.tiku.request.SubmitPaperRequest;
import com.belrefen.tiku.request.SubmitTask;

import java.util.List;

/**
 * 任务管理器, 用于管理必要的过程任务.
 * 
 * */
public class TaskManager {

    /**
     * Each listener method receives the same short id the task was started with: 1 favor, 2 file,
     * 4 sync, 8 submit paper, 16 preview, 256 submit, 512 report, 1024 load.
     */
    public interface TaskListener {

        void onStart(short taskId);

        void onSuccess(short taskId);

        void onError(short taskId, int errorCode, String message);
    }

    private SubmitOneByOneRequest syncTask;
    private SubmitPaperRequest submitPaperTask;
    private ReportTask reportTask;
    private SubmitTask submitTask;
    private RepeatExamRequest loadTask;
    private FavorResult favorTask;
    private FileTask fileTask;

    public SubmitTask startSubmit(int mode, int recordId, TaskListener listener) {

        if (null != listener) {
            listener.onStart((short) 256);
        }
        // The mode is written into ExamState before the task starts, so anything reading mode
        // afterwards sees the one this submit used.
        ExamState.getInstance().mode = mode;
        // The record id is passed as a string.
        submitTask = new SubmitTask(new TaskCallback(listener), (short) 256, "" + recordId);
        submitTask.start();
        return submitTask;
    }

    /**
     * The preview task is not stored in a field, and its callback can only report success with id
     * 16.
     */
    public LoadQuestionsTask startPreview(Context context,
            List<Question> questions, TaskListener listener) {
        if (null != listener) {
            listener.onStart((short) 16);
        }
        LoadQuestionsTask pTask = new LoadQuestionsTask(context, questions, new PreviewCallback(
                listener));
        pTask.start();

        return pTask;
    }

    private class PreviewCallback implements LoadQuestionsTask.PreviewTaskListener {

        private TaskListener listener;

        public PreviewCallback(TaskListener listener) {
            this.listener = listener;
        }

        @Override
        public void onComplete(int min, int max) {
            if (null != listener) {
                listener.onSuccess((short) 16);
            }
        }
    }

    public ReportTask startReport(int mode, int paperId, int allowErrorNum,
            TaskListener listener) {
        if (null != listener) {
            listener.onStart((short) 512);
        }
        // As in startSubmit and startLoad, ExamState.mode is set before the request starts.
        ExamState.getInstance().mode = mode;
        reportTask = new ReportTask(new TaskCallback(listener), (short) 512, paperId,
                allowErrorNum);
        reportTask.start();
        return reportTask;
    }

    public FavorResult startFavor(int id, boolean favor,
            TaskListener listener) {
        if (null != listener) {
            listener.onStart((short) 1);
        }
        // favor maps to state 2, otherwise 1.
        favorTask = new FavorResult(id, favor ? 2 : 1, new TaskCallback(listener), (short) 1);
        favorTask.start();
        return favorTask;
    }

    public SubmitPaperRequest startSubmitPaper(String submitType, int usedTime,
            TaskListener listener) {

        if (null != listener) {
            listener.onStart((short) 8);
        }
        // The submit type string and the seconds used are passed straight to the request.
        submitPaperTask = new SubmitPaperRequest(new TaskCallback(listener), (short) 8,
                submitType, usedTime);
        submitPaperTask.start();

        return submitPaperTask;
    }

    public SubmitOneByOneRequest startSync(TaskListener listener) {
        if (null != listener) {
            listener.onStart((short) 4);
        }
        syncTask = new SubmitOneByOneRequest(new TaskCallback(listener), (short) 4);
        syncTask.start();
        return syncTask;
    }

    public RepeatExamRequest startLoad(int mode, int paperId,
            TaskListener listener) {
        if (null != listener) {
            listener.onStart((short) 1024);
        }
        // On success, onLoadDone replaces ExamState.questions with the loaded list and sets page
        // state 132.
        ExamState.getInstance().mode = mode;
        loadTask = new RepeatExamRequest(new TaskCallback(listener), (short) 1024,
                paperId);
        loadTask.start();
        return loadTask;
    }

    /**
     * Dispatches on the task id packed into code. A result code of 0 means success; any other
     * code goes to onError with the task's message. Unknown ids are ignored.
     */
    private class TaskCallback implements com.belrefen.util.task.TaskCallback {

        private TaskListener listener;

        public TaskCallback(TaskListener listener) {
            this.listener = listener;
        }

        @Override
        public void onTaskResult(short code) {
            // One short carries both the task id and a state; TaskCode splits them, and each
            // handler compares the state with STATE_OK.
            int error = TaskCode.getState(code);
            switch (TaskCode.getTaskId(code)) {
            case 4:
                onSyncDone(error);
                break;
            case 1:
                onFavorDone(error);
                break;
            case 2:
                onFileDone(error);
                break;
            case 8:
                onSubmitPaperDone(error);
                break;
            case 256:
                onSubmitDone(error);
                break;
            case 1024:
                onLoadDone(error);
                break;
            case 512:
                onReportDone(error);
                break;
            }
        }

        /**
         * A null field means no submit from this manager is pending, and the result is dropped. On
         * success the questions and page state 132 are written into ExamState before the listener
         * is told, so its onSuccess can read them. The field is cleared in both cases.
         */
        private void onSubmitDone(int error) {
            if (null != submitTask) {
                if (TaskCode.STATE_OK == error) {
                    ExamState.getInstance().questions = submitTask.questions;
                    ExamState.getInstance().pageState = 132;
                    if (null != listener) {
                        listener.onSuccess((short) 256);
                    }
                } else if (null != listener) {
                    listener.onError((short) 256, error,
                            submitTask.errorMessage);
                }
                submitTask = null;
            }
        }

        /**
         * Same flow as onSubmitDone, for the report task with id 512.
         */
        private void onReportDone(int error) {
            if (null != reportTask) {
                if (TaskCode.STATE_OK == error) {
                    ExamState.getInstance().questions = reportTask.questions;
                    ExamState.getInstance().pageState = 132;
                    if (null != listener) {
                        listener.onSuccess((short) 512);
                    }
                } else if (null != listener) {
                    listener.onError((short) 512, error,
                            reportTask.errorMessage);
                }
                reportTask = null;
            }
        }

        /**
         * Same flow as onSubmitDone, for the load task with id 1024.
         */
        private void onLoadDone(int error) {
            if (null != loadTask) {
                if (TaskCode.STATE_OK == error) {
                    ExamState.getInstance().questions = loadTask.questions;
                    ExamState.getInstance().pageState = 132;

                    if (null != listener) {
                        listener.onSuccess((short) 1024);
                    }
                } else if (null != listener) {
                    listener.onError((short) 1024, error,
                            loadTask.errorMessage);
                }
                loadTask = null;
            }
        }

        /**
         * Unlike submit, report, load and favor, the submit-paper task is not cleared after it
         * completes.
         */
        private void onSubmitPaperDone(int error) {

            if (null != submitPaperTask) {
                if (TaskCode.STATE_OK == error) {
                    if (null != listener) {
                        listener.onSuccess((short) 8);
                    }
                } else if (null != listener) {
                    listener.onError((short) 8, error,
                            submitPaperTask.errorMessage);
                }
            }
        }

        /**
         * Reports only success or failure; nothing is written into ExamState.
         */
        private void onFavorDone(int error) {
            if (null != favorTask) {
                if (null != listener) {
                    if (TaskCode.STATE_OK == error) {
                        listener.onSuccess((short) 1);
                    } else {
                        listener.onError((short) 1, error,
                                favorTask.errorMessage);
                    }
                }
                favorTask = null;
            }
        }

        /**
         * Copies the questions into ExamState but, unlike submit, report and load, leaves
         * pageState unchanged.
         */
        private void onFileDone(int error) {
            if (null != fileTask) {
                if (TaskCode.STATE_OK == error) {
                    ExamState.getInstance().questions = fileTask.questions;
                    if (null != listener) {
                        listener.onSuccess((short) 2);
                    }
                } else if (null != listener) {
                    listener.onError((short) 2, error,
                            fileTask.errorMessage);
                }
                fileTask = null;
            }
        }

        /**
         * syncTask stays set afterwards, as submitPaperTask does, and AnswerPreviewFragment reads
         * its answers and wrongAnswers lists in its onSuccess.
         */
        private void onSyncDone(int error) {

            if (null != syncTask) {

                if (TaskCode.STATE_OK == error) {

                    if (null != listener) {
                        listener.onSuccess((short) 4);
                    }
                } else if (null != listener) {
                    listener.onError((short) 4, error,
                            syncTask.errorMessage);
                }
            }
        }
    }

}
