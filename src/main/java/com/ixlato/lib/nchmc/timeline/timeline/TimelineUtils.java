/*
 * Turns a server TimelineResponse into one timeline ready for display, then answers questions
 * about it. getPreparedTimeline merges the groups of every timeline into the chosen one, sorts
 * them by day offset, marks as current the first group beyond the child's age in days, and flags
 * completed events. getNextEventGroup and getNextEvents depend on that marking and on
 * currentEventId, so they give useful results only after preparation. Merging mutates the received
 * groups in place rather than building new ones.
 */
package com.ixlato.lib.nchmc.timeline.timeline;

import com.ixlato.lib.component.utils.DhUtils;
import com.ixlato.lib.nchmc.child.api.Child;
import com.ixlato.lib.nchmc.timeline.data.Timeline;
import com.ixlato.lib.nchmc.timeline.data.TimelineData;
import com.ixlato.lib.nchmc.timeline.data.TimelineEventGroup;
import com.ixlato.lib.nchmc.timeline.data.TimelineEventObject;
import com.ixlato.lib.nchmc.timeline.responses.TimelineResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.temporal.ChronoUnit;

public class TimelineUtils {

	/**
	 * Sentinel for getNextEvents' maxCount that limits the result to the first event object of the
	 * current group.
	 */
	public static final int ALL_EVENTS_FOR_GROUP = -1;

	/**
	 * Type given to the single synthetic event object that replaces each group's objects during
	 * merging.
	 */
	private static final String TIMELINE_OBJECT_TYPE = "Timeline";

	/**
	 * Orders groups ascending by daysFromStart, e.g. 30 before 90; Collections.sort is stable, so
	 * groups with equal offsets keep their merge order.
	 */
	private static final Comparator<TimelineEventGroup> EVENT_GROUP_SORTER = new Comparator<TimelineEventGroup>() {
		@Override
		public int compare(TimelineEventGroup o1, TimelineEventGroup o2) {
			return o1.getDaysFromStart() - o2.getDaysFromStart();
		}
	};

	/**
	 * Returns the first group flagged current, or null when the timeline is null or no group is
	 * flagged, for example when the child is older than every group.
	 */
	public static TimelineEventGroup getNextEventGroup(Timeline timeline) {
		if (timeline == null) return null;

		List<TimelineEventGroup> eventGroups = timeline.getTimelineEventGroup();
		for (int i = 0, size = eventGroups.size(); i < size; ++i) {
			TimelineEventGroup group = eventGroups.get(i);
			if (group.isCurrent()) return group;
		}

		return null;
	}

	/**
	 * Counts whole calendar days between the two local dates, ignoring time of day, so 23:00 on
	 * one day to 01:00 the next gives 1; each date uses its own zone.
	 */
	public static int getDaysBetween(ZonedDateTime start, ZonedDateTime end) {
		return (int) ChronoUnit.DAYS.between(start.toLocalDate(), end.toLocalDate());
	}

	/**
	 * Builds the group's date as the birthday plus daysFromStart, formatted with the given
	 * pattern, then appends prefix and the group name in that order; an invalid pattern makes
	 * ofPattern throw.
	 */
	public static String getNextEventGroupText(TimelineEventGroup group, Child child, String prefix, String dateFormat) {
		int days = group.getDaysFromStart();
		ZonedDateTime zonedDateTime = child.getBirthdayDateTime().plusDays(days);
		DateTimeFormatter dtf = DateTimeFormatter.ofPattern(dateFormat);
		String result = dtf.format(zonedDateTime);
		return result + prefix + group.getName();
	}

	/**
	 * @param maxCount -1 for all events of the current group
	 */
	public static List<TimelineData> getNextEvents(Timeline timeline, int maxCount) {
		// Collecting begins at the group whose id equals currentEventId and continues through all
		// later groups in order. For example, with maxCount 3, a current group holding two events
		// and a next group holding two, the result is both current events plus the first of the
		// next. If no group id matches, as when currentEventId is "", the result is empty.
		List<TimelineEventGroup> eventGroups = timeline.getTimelineEventGroup();
		List<TimelineData> events = new ArrayList<>();


		// Stop after the first event object of the current group
		boolean allEventsForGroup = maxCount == ALL_EVENTS_FOR_GROUP;

		// Stays set once the current group has been reached
		boolean isPastToCurrent = false;
		for (int i = 0, size = eventGroups.size(); i < size; ++i) {
			TimelineEventGroup group = eventGroups.get(i);
			if (DhUtils.equals(group.getId(), timeline.getCurrentEventId())) {
				isPastToCurrent = true;
			}
			if (isPastToCurrent) {
				List<TimelineEventObject> groupObjects = group.getTimelineEventObjects();
				for (int j = 0, groupObjectSize = groupObjects.size(); j < groupObjectSize; ++j) {
					TimelineEventObject timelineEventObject = groupObjects.get(j);
					List<TimelineData> groupEvents = timelineEventObject.getData();
					for (int k = 0, eventSize = groupEvents.size(); k < eventSize; ++k) {
						TimelineData data = groupEvents.get(k);
						events.add(data);
						// The size check runs after each add, so maxCount 0 or any negative value
						// other than the sentinel never matches and every event from the current
						// group on is returned.
						if (events.size() == maxCount && !allEventsForGroup) {
							return events;
						}
					}
					// With the sentinel, the method returns after the first event object even if
					// that object had no data, giving an empty list.
					if (allEventsForGroup) {
						return events;
					}
				}
			}
		}
		return events;
	}

	/**
	 * Produces one list per event object, across groups in their given order, so a group's entries
	 * are not kept together in a separate list.
	 */
	public static List<List<TimelineData>> getEvents(List<TimelineEventGroup> eventGroups) {
		List<List<TimelineData>> events = new ArrayList<>();

		for (Iterator<TimelineEventGroup> iterator = eventGroups.iterator(); iterator.hasNext(); ) {
			TimelineEventGroup eventGroup = iterator.next();
			List<TimelineEventObject> groupObjects = eventGroup.getTimelineEventObjects();
			for (Iterator<TimelineEventObject> iterator1 = groupObjects.iterator();
				 iterator1.hasNext(); ) {
				TimelineEventObject timelineEventObject = iterator1.next();
				List<TimelineData> eventObjects = timelineEventObject.getData();
				events.add(eventObjects);
			}
		}

		return events;
	}

	/**
	 * For each group of each timeline, the group's event objects are replaced by one object of
	 * type "Timeline" holding all their data in order. The group's timeline id is set, and the
	 * group is appended to mergedEventGroups. Groups with no data are still modified but are not
	 * appended.
	 */
	public static void mergeDataAllTimelines(List<TimelineEventGroup> mergedEventGroups,
											 List<Timeline> timelines) {
		for (Iterator<Timeline> iterator = timelines.iterator(); iterator.hasNext(); ) {
			Timeline timeline = iterator.next();

			List<TimelineEventGroup> eventGroups = timeline.getTimelineEventGroup();
			for (Iterator<TimelineEventGroup> iterator1 = eventGroups.iterator(); iterator1.hasNext(); ) {
				TimelineEventGroup eventGroup = iterator1.next();

				List<TimelineData> allEvents = new ArrayList<>();
				TimelineEventObject timelineEventObject = new TimelineEventObject();
				timelineEventObject.setType(TIMELINE_OBJECT_TYPE);

				List<TimelineEventObject> groupObjects = eventGroup.getTimelineEventObjects();
				for (Iterator<TimelineEventObject> iterator2 = groupObjects.iterator();
					 iterator2.hasNext(); ) {
					TimelineEventObject groupObject = iterator2.next();
					allEvents.addAll(groupObject.getData());
					// Runs for every object, so the group ends up with the type of its last event
					// object.
					eventGroup.setType(groupObject.getType());
				}
				eventGroup.setTimelineId(timeline.getId());

				if (allEvents.size() > 0) {
					timelineEventObject.setEvents(allEvents);
					List<TimelineEventObject> eventObjectData = new ArrayList<>();
					eventObjectData.add(timelineEventObject);
					eventGroup.setTimelineEventObjects(eventObjectData);
					mergedEventGroups.add(eventGroup);
				}

			}
		}
	}

	/**
	 * Concatenates all timelines into single timeline and prepare it to binding to ui.
	 * Returns {null} if the response has no timelines.
	 */
	public static Timeline getPreparedTimeline(TimelineResponse timelineResponse,
											   String timelineId, Child child) {
		Timeline resultTimeline = null;
		if (timelineResponse != null) {
			List<Timeline> timelines = timelineResponse.getTimelines();
			if (timelines == null || timelines.isEmpty()) return resultTimeline;

			// Take timeline according to the timelineId
			for (int i = 0, size = timelines.size(); i < size; ++i) {
				Timeline timeline = timelines.get(i);
				if (DhUtils.equals(timelineId, timeline.getId())) {
					resultTimeline = timeline;
					break;
				}
			}
			// If timelineId didn't match any, take the first timeline
			if (resultTimeline == null) resultTimeline = timelines.get(0);


			// Save timelines data into one place
			List<TimelineEventGroup> mergedEventGroups = new ArrayList<>();
			// The merged list includes the chosen timeline's own groups along with those of every
			// other timeline, and it replaces that timeline's group list.
			mergeDataAllTimelines(mergedEventGroups, timelines);
			// Sort groups
			Collections.sort(mergedEventGroups, EVENT_GROUP_SORTER);

			// Set group data
			resultTimeline.setTimelineEventGroup(mergedEventGroups);
			List<TimelineEventGroup> eventGroups = resultTimeline.getTimelineEventGroup();

			// Find current event and mark it
			String currentEventId = getCurrentEventIdAndMarkIt(
				getDaysBetween(child.getBirthdayDateTime(),
					ZonedDateTime.ofInstant(Instant.now(), ZoneId.systemDefault())),
				eventGroups
			);
			// Becomes "" when no group lies beyond the child's age, which makes getNextEvents
			// return nothing.
			resultTimeline.setCurrentEventId(currentEventId);
			resultTimeline.setTimelineEventGroup(eventGroups);

			// Mark completed events
			setCompletedEvents(resultTimeline, timelineResponse.getCompletedEvents());
		}

		return resultTimeline;
	}

	/**
	 * Sets each event's completed flag to whether its id is in the list, clearing the flags of
	 * events not listed; a null or empty list returns early and leaves existing flags untouched.
	 */
	private static void setCompletedEvents(Timeline timeline, List<String> completedEvents) {
		if (completedEvents == null || completedEvents.size() == 0) return;

		List<List<TimelineData>> events = getEvents(timeline.getTimelineEventGroup());

		for (int i = 0, size = events.size(); i < size; ++i) {
			List<TimelineData> timelineData = events.get(i);

			int timelineSize = timelineData.size();
			for (int k = 0; k < timelineSize; ++k) {
				TimelineData data = timelineData.get(k);
				data.setCompleted(completedEvents.contains(data.getId()));
			}
		}
	}

	/**
	 * Relies on the ascending sort. For a child aged 100 days and groups at 30, 90 and 180, the
	 * first two are unmarked and the one at 180 becomes current, and its id is returned. Groups
	 * after the match are not reset, so they keep any earlier flag.
	 */
	private static String getCurrentEventIdAndMarkIt(int childAgeInDaysFromBirth, List<TimelineEventGroup> eventGroups) {
		// Mark current group; groups are ordered by {daysFromStart}
		String currentEventId = "";
		for (int i = 0; i < eventGroups.size(); ++i) {
			TimelineEventGroup group = eventGroups.get(i);
			if (group.getDaysFromStart() > childAgeInDaysFromBirth) {
				group.setCurrent(true);
				currentEventId = group.getId();
				break;
			} else {
				group.setCurrent(false);
			}
		}
		return currentEventId;
	}

}
