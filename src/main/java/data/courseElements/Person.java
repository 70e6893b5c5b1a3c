package data.courseElements;

import java.util.Vector;

/**
 * A participant of a course. The standard format gives only an id and a name, which is kept as
 * the first name; the Moodle backups fill the other properties.
 */
public class Person {
	int id;
	String firstName;
	String lastName;
	String userName;
	String emailAddress;
	/**
	 * Starts empty, and getGroups returns this vector itself, so groups are added through it.
	 */
	Vector<String> groups = new Vector<String>();

	public Person(int id) {
		this.id = id;
	}

	/**
	 * The name is kept without surrounding blanks, so "3, Alice" in a standard-format file and the
	 * "3, Alice" that saving writes back give the same first name.
	 */
	public Person(int id, String name) {
		this(id);
		// A null name throws NullPointerException here.
		firstName = name.trim();
	}

	public int getId() {
		return id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	/**
	 * A pseudonym made from the id alone, so it is the same in every run.
	 */
	public String getFakeName() {
		return "Student" + id;
	}

	public Vector<String> getGroups() {
		return groups;
	}

	/**
	 * First and last name, whichever are known; the pseudonym when neither is.
	 */
	@Override
	public String toString() {
		// The joining blank is trimmed when one part is missing. Empty or null names for both give
		// the pseudonym, e.g. Student7 for id 7.
		String name = ((firstName == null ? "" : firstName) + " "
				+ (lastName == null ? "" : lastName)).trim();
		return name.isEmpty() ? getFakeName() : name;
	}
}
