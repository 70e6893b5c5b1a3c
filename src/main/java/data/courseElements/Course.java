/*
 * Holds one course as a tree of forums, discussions and messages, plus a map of persons that
 * callers set. The start and end dates are either set directly or derived lazily.
 * computeStartandEndDates walks every message of every discussion of every forum and keeps the
 * earliest and latest date. Each getter runs it only while its own date is still null, and then
 * puts back the other date if one had already been set.
 */
package data.courseElements;

import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class Course {
	int id;
	String shortName;
	String fullName;
	HashMap<Integer, Person> persons;
	Date startDate = null, endDate = null;
	Vector<Forum> forums;

	public Course(int id) {
		this.id = id;
		forums = new Vector<Forum>();
	}

	public Course() {
		id = 0;
		forums = new Vector<Forum>();
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Both dates are reset first, so a course with no messages ends with both null. Every message
	 * must have a non-null date, or the compareTo call throws.
	 */
	public void computeStartandEndDates() {
		startDate = null;
		endDate = null;
		for (Forum forum : getForums()) {
			for (Discussion discussion : forum.getDiscussions()) {
				for (Message message : discussion.getMessages()) {
					if (startDate == null
							|| message.getDate().compareTo(startDate) < 0)
						startDate = message.getDate();
					if (endDate == null
							|| message.getDate().compareTo(endDate) > 0)
						endDate = message.getDate();
				}
			}
		}
	}

	public Date getStartDate() {
		// A null start date means nothing has been set, so it is derived from the messages. A date
		// set earlier, the end date included, is kept as is.
		if (startDate == null) {
			Date end = endDate;
			computeStartandEndDates();
			if (end != null)
				endDate = end;
		}
		return startDate;
	}

	/**
	 * Mirrors getStartDate: a missing end date is derived, and a start date that was already set
	 * survives the recomputation.
	 */
	public Date getEndDate() {
		if (endDate == null) {
			Date start = startDate;
			computeStartandEndDates();
			if (start != null)
				startDate = start;
		}
		return endDate;
	}

	public Forum getForum(int index) {
		return forums.get(index);
	}

	public boolean addForum(Forum e) {
		return forums.add(e);
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public int getId() {
		return id;
	}

	public Vector<Forum> getForums() {
		return forums;
	}

	public HashMap<Integer, Person> getPersons() {
		return persons;
	}

	public void setPersons(HashMap<Integer, Person> persons) {
		this.persons = persons;
	}

	@Override
	public String toString() {
		return shortName != null ? shortName : "Course";
	}
}
