/*
 * Pages notice messages from the API by zero-based page number. Each loaded page holds a single
 * item, the whole response data object, and failures become load errors.
 */
package com.neusoft.niox.presentation.main.message

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.neusoft.niox.net.Api
import com.neusoft.niox.net.RequestResult
import javax.inject.Inject

class MessagePagingSource @Inject constructor(val api: Api) : PagingSource<Int, Any>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        // A null key means the initial load, so paging starts at page 0.
        val page = params.key ?: 0
        return when (val result = api.getNoticeMessages(page, "")) {
            is RequestResult.Error -> LoadResult.Error(Exception(result.msg))

            is RequestResult.Success -> {
                val prevKey = if (page > 0) page - 1 else null
                // A null or empty messages list ends paging. For example, an empty page 3 gives
                // nextKey null.
                val nextKey = if (result.data.messages.isNullOrEmpty()) null else page + 1
                LoadResult.Page(listOf(result.data), prevKey, nextKey)
            }
        }
    }

    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Rebuilds the anchor's page number from a neighbour key. For example, prevKey 2 gives
            // page 3.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }
}
