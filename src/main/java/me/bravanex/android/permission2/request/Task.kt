/*
 * One step in a TaskChain; it receives the request and the chain already moved on to the next
 * step.
 */
package me.bravanex.android.permission2.request

internal interface Task {

    fun runTask(chain: TaskChain, request: Request)

}
