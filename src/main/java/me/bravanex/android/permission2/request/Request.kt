/*
 * Holds the options for one permission request on top of a PermissionMediator. Permission lists,
 * the settings flag, the guide and the tips flag are read from the mediator on every access. Only
 * the reason strategy and the skip flag are fixed when the request is built. Requests are made
 * with Builder, either from a mediator or from an existing request through newBuilder.
 */
package me.bravanex.android.permission2.request

import me.bravanex.android.permission2.PermissionMediator
import me.bravanex.android.permission2.strategy.ReasonStrategy
import me.bravanex.android.permission2.view.Guide

class Request private constructor(
    private val mediator: PermissionMediator,
    val reasonStrategy: ReasonStrategy,
    val skipRequestNormaPermission: Boolean
) {

    /**
     * Each of these getters reads the mediator again on every access, so a change to the mediator
     * shows up in requests that already exist.
     */
    val normalPermissions: List<String>
        get() = mediator.normalPermissions

    val specialPermissions: List<String>
        get() = mediator.specialPermissions

    val settings: Boolean
        get() = mediator.settings

    val guide: Guide
        get() = mediator.guide

    val tipsWhileRequest: Boolean
        get() = mediator.tipsWhileRequest

    fun newBuilder(): Builder {
        return Builder(this)
    }

    class Builder {

        private var skipRequestNormaPermission = false

        private val mediator: PermissionMediator

        private var reasonStrategy: ReasonStrategy? = null

        constructor(mediator: PermissionMediator) {
            this.mediator = mediator
        }

        /**
         * Takes the mediator and reason strategy from the given request, so build keeps that
         * strategy unless reasonStrategy is called again.
         */
        constructor(request: Request) {
            mediator = request.mediator
            reasonStrategy = request.reasonStrategy
        }

        fun reasonStrategy(strategy: ReasonStrategy): Builder {
            reasonStrategy = strategy
            return this
        }

        fun skipRequestNormaPermission(enable: Boolean): Builder {
            skipRequestNormaPermission = enable
            return this
        }

        fun build(): Request {
            return Request(
                mediator,
                reasonStrategy ?: mediator.reasonStrategy,
                skipRequestNormaPermission
            )
        }
    }
}
