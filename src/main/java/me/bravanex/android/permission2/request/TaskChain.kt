/*
 * Runs a list of tasks in order, passing each one the shared request. proceed runs the task at the
 * current index with a copy of the chain moved on by one. Once the index reaches the end of the
 * list, it does nothing. proceedHead restarts from the first task.
 */
package me.bravanex.android.permission2.request

import android.content.Context
import android.util.Log

import androidx.fragment.app.FragmentManager

class TaskChain internal constructor(
    val context: Context,
    val fragmentManager: FragmentManager,
    private val taskList: List<Task>,
    private val index: Int
) {

    private fun copy(index: Int): TaskChain {
        return TaskChain(
            context,
            fragmentManager,
            taskList,
            index
        )
    }

    fun proceed(request: Request) {
        index.takeIf { it < taskList.size } ?: return

        val chain = copy(index + 1)
        taskList[index].runTask(chain, request)
    }

    fun proceedHead(request: Request) {
        Log.w(
            "TaskChain",
            "task chain proceedHead by " + taskList[index.takeIf { it < taskList.size } ?: taskList.size - 1].javaClass.name
        )

        // The copy starts at index 1 because the first task receives it, so proceeding from there
        // runs the second task next.
        val chain = copy(1)
        taskList.first().runTask(chain, request)
    }

}
