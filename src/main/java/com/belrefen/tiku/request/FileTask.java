/*
 * Abstract base on SimpleTikuRequest that adds only a constructor passing the callback and command
 * through.
 */
package com.belrefen.tiku.request;

import com.belrefen.util.task.TaskCallback;

/**
 * @Description: 试题列表任务，TaskManager 以 id 2 处理其结果（尚无构造者）
 */

public abstract class FileTask extends SimpleTikuRequest {

	public FileTask(TaskCallback callback, short cmd) {
		super(callback, cmd);
	}
}
