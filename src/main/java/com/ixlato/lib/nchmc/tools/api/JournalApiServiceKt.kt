/*
 * Builds convenience queries on top of JournalApiService. They can fetch one type, keep the last N
 * entries, filter by a timestamp range, sort by time, or merge several types. Each service
 * extension calls getJournalsByType or getJournal and then reshapes the result with map, so no
 * request runs until the returned Single is subscribed.
 */
@file:JvmName("JournalApiServiceKt")

package com.ixlato.lib.nchmc.tools.api

import com.ixlato.lib.component.utils.DhOptional
import com.ixlato.lib.component.utils.DhUtils
import com.ixlato.lib.nchmc.tools.api.responses.ChildJournalEntry
import io.reactivex.Single
import io.reactivex.annotations.CheckReturnValue

fun JournalApiService.getEntriesByType(
    childId: String,
    journalType: String): Single<List<ChildJournalEntry>> {
    // A missing entries list becomes an empty list, so the takeLast, filter and fold calls below
    // always get a list.
    return getJournalsByType(childId, journalType)
        .map { response ->
            response.entries ?: emptyList()
        }
}

@CheckReturnValue
fun JournalApiService.getEntry(id: String, childId: String): Single<ChildJournalEntry> {
    return getJournal(id, childId).map { response -> response.entry }
}

@CheckReturnValue
fun JournalApiService.getMostRecentEntriesByType(
    childId: String,
    journalType: String,
    count: Int): Single<List<ChildJournalEntry>> {
    // takeLast keeps the tail in server order, not by timestamp. For example, count 3 over 5
    // entries returns entries 3 to 5, and a count larger than the size returns them all.
    return getEntriesByType(childId, journalType).map { it.takeLast(count) }
}

@CheckReturnValue
fun JournalApiService.getMostRecentEntryByType(
    childId: String,
    journalType: String): Single<DhOptional<ChildJournalEntry>> {
    // The last entry, or null when the list is empty, is wrapped in DhOptional because an RxJava 2
    // Single cannot emit null.
    return getMostRecentEntriesByType(childId, journalType, 1).map { DhOptional(it.firstOrNull()) }
}


/**
 * Returns a new list and leaves the input unchanged. The range bounds are passed first and the
 * timestamp last.
 */
@CheckReturnValue
fun List<ChildJournalEntry>.filterByRange(startTimeMillis: Long, endTimeMillis: Long): List<ChildJournalEntry> =
    filter { DhUtils.isBetweenOrEquals(startTimeMillis, endTimeMillis, it.timestampMillis) }

@CheckReturnValue
fun JournalApiService.getTimeIntervalEntriesAscTime(
    childId: String,
    journalType: String,
    startTimeMillis: Long,
    endTimeMillis: Long): Single<List<ChildJournalEntry>> {
    // sortedBy is stable, so entries with equal timestamps keep their server order.
    return getTimeIntervalEntries(childId, journalType, startTimeMillis, endTimeMillis).map { it.sortedBy(ChildJournalEntry::timestampMillis) }
}

@CheckReturnValue
fun JournalApiService.getTimeIntervalEntriesDescTime(
    childId: String,
    journalType: String,
    startTimeMillis: Long,
    endTimeMillis: Long): Single<List<ChildJournalEntry>> {
    return getTimeIntervalEntries(childId, journalType, startTimeMillis, endTimeMillis).map { it.sortedByDescending(ChildJournalEntry::timestampMillis) }
}

@CheckReturnValue
private fun JournalApiService.getTimeIntervalEntries(
    childId: String,
    journalType: String,
    startTimeMillis: Long,
    endTimeMillis: Long): Single<List<ChildJournalEntry>> {
    // Every entry of the type is downloaded, and the range is applied on the client.
    return getEntriesByType(childId, journalType).map { it.filterByRange(startTimeMillis, endTimeMillis) }
}

@CheckReturnValue
fun JournalApiService.getEntriesForTypesAscTime(
    childId: String,
    vararg journalTypes: String): Single<List<ChildJournalEntry>> {
    // Sorting after the concatenation interleaves entries of different types by timestamp.
    return getEntriesForTypes(childId, journalTypes).map { it.sortedBy(ChildJournalEntry::timestampMillis) }
}

@CheckReturnValue
fun JournalApiService.getEntriesForTypesDescTime(
    childId: String,
    vararg journalTypes: String): Single<List<ChildJournalEntry>> {
    return getEntriesForTypes(childId, journalTypes).map { it.sortedByDescending(ChildJournalEntry::timestampMillis) }
}

@CheckReturnValue
private fun JournalApiService.getEntriesForTypes(childId: String,
    journalTypes: Array<out String>): Single<List<ChildJournalEntry>> {
    return Single.just(journalTypes)
        .map { types ->
            // Each type is fetched synchronously and the results are concatenated in order
            types.fold(mutableListOf<ChildJournalEntry>()) { acc, next ->
                acc.addAll(getEntriesByType(childId, next).blockingGet())
                acc
            }
        }
}
