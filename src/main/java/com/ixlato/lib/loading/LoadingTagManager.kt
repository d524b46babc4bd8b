/*
 * Counts outstanding loading requests for each LoadingType and tag, and tells one callback whether
 * a type still has any. The state is a nested map from type to tag to queue, with both levels
 * created on first use. Each show adds one queue entry and each hide removes one. The stop methods
 * clear queues or whole tag maps and always report false for every type they touch.
 */
package com.ixlato.lib.loading

import java.util.PriorityQueue
import java.util.Queue

import timber.log.Timber

/**
 * Manages all of our global loading
 */
class LoadingTagManager {
    interface LoadingCallback {
        fun toggleLoadingCallback(loadingType: LoadingType, show: Boolean)
    }

    /**
     * Only the size of each queue matters, and it acts as a counter of pending shows.
     */
    private val progressQueue: MutableMap<LoadingType, MutableMap<String, Queue<Int>>> = mutableMapOf()

    var loadingCallback: LoadingCallback? = null

    fun toggleLoading(tag: String, loadingType: LoadingType, show: Boolean) {
        // With no callback set, the counts are still updated.
        loadingCallback?.toggleLoadingCallback(loadingType, showLoading(tag, loadingType, show))
    }

    private fun showLoading(tag: String, loadingType: LoadingType, show: Boolean): Boolean {
        val loadingMap = getLoadingMap(loadingType)
        val loadingQueue = getLoadingQueue(loadingMap, tag)
        if (show) {
            // The stored value is only a filler: two shows leave [1, 2]. remove() takes the head.
            loadingQueue.add(loadingQueue.size + 1)
        } else {
            // A hide without a matching show is ignored, so counts never go below zero.
            if (loadingQueue.size > 0) {
                loadingQueue.remove()
            }
        }
        // The sum covers every tag of this type. For example, tag A with 2 and tag B with 0 gives
        // 2, so loading stays true.
        var count = 0
        loadingMap.forEach({
            count += it.value.size
        })
        val loading = (count > 0)
        Timber.d("tag: $tag type: ${loadingType.javaClass.simpleName} show: $show count: $count")
        return loading
    }

    private fun getLoadingQueue(loadingMap: MutableMap<String, Queue<Int>>, tag: String): Queue<Int> {
        var loadingQueue = loadingMap[tag]
        if (loadingQueue == null) {
            // Empty queues are never removed from the map.
            loadingQueue = PriorityQueue()
            loadingMap[tag] = loadingQueue
        }
        return loadingQueue
    }

    private fun getLoadingMap(loadingType: LoadingType): MutableMap<String, Queue<Int>> {
        var loadingMap = progressQueue[loadingType]
        if (loadingMap == null) {
            loadingMap = mutableMapOf()
            progressQueue[loadingType] = loadingMap
        }
        return loadingMap
    }

    /**
     * A null type matches every type. The callback gets false for each matching type even if other
     * tags of that type still have entries.
     */
    fun stopLoadingByTag(tagToStop: String, loadingTypeToStop: LoadingType? = null) {
        progressQueue.forEach { (loadingType, queueMap) ->
            queueMap.forEach { (tag, queue) ->
                if (tag == tagToStop && (loadingTypeToStop == null || loadingType == loadingTypeToStop)) {
                    Timber.d("stopping all loading for tag: $tag type: ${loadingType.javaClass.simpleName}")
                    loadingCallback?.toggleLoadingCallback(loadingType, false)
                    queue.clear()
                }
            }
        }
    }

    /**
     * Unlike stopLoadingByTag, this drops the tag entries themselves, and it reports false once
     * per type.
     */
    fun stopAllLoading(loadingType: LoadingType? = null) {
        if (loadingType == null) {
            progressQueue.forEach {
                it.value.clear()
                loadingCallback?.toggleLoadingCallback(loadingType = it.key, show = false)
            }
        } else {
            progressQueue.forEach {
                if (it.key == loadingType) {
                    it.value.clear()
                    loadingCallback?.toggleLoadingCallback(loadingType = it.key, show = false)
                }
            }
        }
    }
}
