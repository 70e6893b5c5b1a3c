/*
 * Builds a Course of forums, discussions and messages from one of three sources: a line-based text
 * format driven by star markers, a single-file old-style Moodle XML backup, or a zipped Moodle 2
 * backup whose course.xml, users.xml and forum.xml entries are parsed separately. The XML paths
 * parse with a DOM builder that has external entity loading turned off. They map people by numeric
 * id and link each post to its author and to a parent post already read in the same discussion.
 * Both backup readers end by passing the course to anonymize, which rewrites personal details in
 * message text only when the anonymize flag is set. main converts a zipped backup into the text
 * format that the first reader accepts.
 */
package io;

import data.courseElements.Course;
import data.courseElements.Discussion;
import data.courseElements.Forum;
import data.courseElements.Message;
import data.courseElements.Person;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * This class reads a discussion forum from a moodle backup file,
 * either the old plain xml format or the newer zipped format, 
 * or from a plain text standard format file.
 */
public class FroumReader {
	
	/**
	 * When false, anonymize returns without touching the course, so the backup readers hand back
	 * real names and addresses in message text.
	 */
	boolean anonymize = false;
	
	/**
	 * Section markers of the text format; the reader matches them with startsWith at the start of
	 * a line, and main writes them when exporting.
	 */
	String USERS = "*STUDENTS";
	String FORUM = "*FORUM";
	String DISCUSSION = "*DISCUSSION";
	String MESSAGE = "*MESSAGE";
	String END = "*END";
	String COURSE = "*COURSE";
	String DATEFORMAT = "*DATE_FORMAT";
	/**
	 * Line prefixes inside a *MESSAGE block, each followed by a number or date, as in "by 3", "at
	 * 2001-01-01T10:00:00" or "inResponseTo 7".
	 */
	String BY = "by";
	String AT = "at";
	String INRESPONSETO = "inResponseTo";
	/**
	 * Shared by the text reader and by main; a *DATE_FORMAT section replaces it for the rest of
	 * that read and for any later use of this instance.
	 */
	public DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	
	/**
	 * Reads the file line by line. A marker line makes the method read its payload from the
	 * following line or lines, and any line that matches no marker, such as a blank separator, is
	 * skipped. Sections must come in dependency order: *STUDENTS before messages that name
	 * authors, *FORUM before its *DISCUSSION, *DISCUSSION before its *MESSAGE blocks, and
	 * *DATE_FORMAT before the dates it governs.
	 */
	public Course readFroumFromStandardFormatFile(File standardFormatFile) throws IOException{
		Course course = new Course();
		Discussion discussion =null;
		Forum forum = null;
		Message message = null;
		HashMap<Integer, Person> persons = new HashMap<Integer, Person>();
	  // Closed in the finally block, so the file is released even when a number or a date fails to
	  // parse.
	  BufferedReader reader = new BufferedReader(new FileReader(standardFormatFile));
	  try{
		  String line ="";
		  while((line=reader.readLine())!=null){
		  	if(line.startsWith(DATEFORMAT, 0)){
		  		line= reader.readLine();
		      formatter = new SimpleDateFormat(line);
		  		continue;
		  	}
	  	
		  	if(line.startsWith(COURSE, 0)){
		  		line= reader.readLine();
		  		course.setFullName(line);
		  		continue;
		  	}
	  	
		  	if(line.startsWith(USERS, 0)){
		  		Person person = null;
		  		// Reads one "id, name" pair per line up to a line equal to *END; reaching the end
		  		// of the file also stops the loop.
		  		while((line=reader.readLine())!=null && !line.equals(END)){
		  			// Splits on runs of commas, so "3, Alice" gives "3" and " Alice", whose leading space
		  			// Person trims. The id must be a plain integer with no surrounding spaces.
		  			String[] sp = line.split("\\,+");
		  			person = new Person(Integer.parseInt(sp[0]), sp[1]);
		  			// A repeated id replaces the earlier Person in the map.
		  			persons.put(person.getId(), person);
		  		}
		  		course.setPersons(persons);
		  		continue;
		  	}
	  	
		  	if(line.startsWith(FORUM, 0 )){
		  		forum = new Forum();
		  		// Later *DISCUSSION sections attach to this forum until the next *FORUM marker.
		  		course.addForum(forum);
		  		line = reader.readLine();
		  		forum.setName(line);
		  		continue;
		  	}
	  	
		  	if(line.startsWith(DISCUSSION, 0)){
		  		discussion = new Discussion();
		  		forum.addDiscussion(discussion);
		  		line = reader.readLine();
		  		discussion.setName(line);
		  		continue;
		  	}
	  	
		  	if(line.startsWith(MESSAGE, 0)){
		  		message  = new Message();
		  		discussion.addMessage(message);
		  		// The id follows the marker on the same line, so "*MESSAGE 12" gives 12.
		  		message.setId(Integer.parseInt(line.substring(MESSAGE.length()).trim()));
	  		
		  		line = reader.readLine();
		  		if(line!=null && line.startsWith(BY)){
		  			// persons.get yields null for an id not listed under *STUDENTS, leaving the
		  			// message without an author.
		  			message.setAuthor(persons.get(Integer.parseInt(line.substring(BY.length()).trim())));
		  		}
		  		else
		  			System.err.println("Messages should have an sender indicated by keword \"by\", please refer to documentations for more info.");
	  		
		  		line = reader.readLine();
		  		if(line!=null && line.startsWith(AT)){
		  			try {
							message.setDate(formatter.parse(line.substring(AT.length()).trim()));
						} catch (ParseException e) {
							// Wraps the parse failure so the error names the message; for message
							// 12 the text starts with "Message 12: ".
							throw new IOException("Message "+message.getId()+": "+e.getMessage(), e);
						}
		  		}
		  		else
		  			System.err.println("Messages should have a date indicated by keword \"at\", please refer to documentations for more info.");
	  		
		  		line = reader.readLine();
		  		// The parent is searched for only among messages already added to this discussion.
		  		// An id that appears later, or not at all, leaves the parent unset, and if ids
		  		// repeat the last match wins.
		  		if(line!=null && line.startsWith(INRESPONSETO)){
		  			int parentId = Integer.parseInt(line.substring(INRESPONSETO.length()).trim());
		  			for(Message msg : discussion.getMessages()){
		  				if(msg.getId() == parentId)
		  					message.setParent(msg);
		  			}
		  			// One further line is always consumed before the title, whether or not an
		  			// inResponseTo line was present. This matches the blank line that main writes
		  			// after the header lines.
		  			line = reader.readLine();
		  		}
	  		
	  			line = reader.readLine();
	  			message.setTitle(line);
	  			String content ="";
	  			// Each body line is prefixed with a newline, so the lines "a" and "b" give
	  			// "\na\nb". An empty body before *END yields "".
	  			while((line= reader.readLine())!=null && !line.equals(END))
	  				content = content.concat("\n" + line);
	  			message.setContent(content);
		  	}
		  }
	  }finally{
	  	reader.close();
	  }
		return course;
	}
	
	// keeps the parser from resolving external entities and DTDs
	private static void disableExternalEntities(DocumentBuilderFactory docBuilderFactory) throws ParserConfigurationException{
		// The load-external-dtd feature name is specific to Xerces. A factory that does not
		// recognise a feature makes setFeature throw ParserConfigurationException, which is why
		// the callers first request the JDK's bundled Xerces factory.
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		docBuilderFactory.setExpandEntityReferences(false);
	}
	
	/**
	 * Reads course.xml from the Moodle 2 backup. The course id comes from the root element's
	 * contextid attribute, and the names come from its direct fullname and shortname children.
	 */
	Course readCourse(InputStream reader) throws ParserConfigurationException, SAXException, IOException{
		Course course = null;
		
		// This sets a JVM-wide system property, so every later DocumentBuilderFactory.newInstance
		// in the process also returns the bundled Xerces implementation.
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(docBuilderFactory);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(reader);

		doc.getDocumentElement().normalize();
		

		NodeList courseElements = doc.getDocumentElement().getChildNodes();
		
		// Each pass builds the same Course from contextid. If the root has no attributes, course
		// stays null and the name setters below fail.
		for(int i=0; i< doc.getDocumentElement().getAttributes().getLength();i++){
			course = new Course(Integer.parseInt(doc.getDocumentElement().getAttributes().getNamedItem("contextid").getTextContent()));
		}
		for(int i=0; i<courseElements.getLength(); i++){
				// With a plain name as the pattern, matches is an exact whole-name comparison, so
				// "fullname" does not match "fullnames".
				if(courseElements.item(i).getNodeName().matches("fullname"))
					course.setFullName(courseElements.item(i).getTextContent());
				if(courseElements.item(i).getNodeName().matches("shortname"))
					course.setShortName(courseElements.item(i).getTextContent());
		}
		return course;
	}
		
	/**
	 * Each element child of the root is one user. Its id attribute is required and becomes the map
	 * key, and username, firstname, lastname and email children fill in the details.
	 */
	HashMap<Integer, Person> readPersons(InputStream reader) throws ParserConfigurationException, SAXException, IOException{
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");		
		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(docBuilderFactory);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(reader);

		doc.getDocumentElement().normalize();
		
		HashMap<Integer, Person> persons = new HashMap<Integer, Person>();
		NodeList users = doc.getDocumentElement().getChildNodes();
		
		Person person =null;
		for(int j=0; j<users.getLength(); j++){
			// Skips the whitespace text nodes between elements, which have no attributes.
			if(users.item(j) instanceof Element){
				Integer idInFile = Integer.parseInt(users.item(j).getAttributes().getNamedItem("id").getTextContent());
				person =  new Person(idInFile);
				NodeList userProp = users.item(j).getChildNodes();
				for(int k =0; k<userProp.getLength();k++){
					if(userProp.item(k).getNodeName().matches("username"))
						person.setUserName(userProp.item(k).getTextContent());
					else if (userProp.item(k).getNodeName().matches("firstname"))
						person.setFirstName( userProp.item(k).getTextContent());
					else if (userProp.item(k).getNodeName().matches("lastname"))
						person.setLastName( userProp.item(k).getTextContent());
					else if (userProp.item(k).getNodeName().matches("email"))
						person.setEmailAddress( userProp.item(k).getTextContent());
				}
				// A repeated id replaces the earlier person in the map.
				persons.put(idInFile, person);
			}
		}
		return persons;
	}
	
	/**
	 * Parses one forum.xml entry. Each post's author is resolved through the persons map read from
	 * users.xml, so that map must be loaded before this is called.
	 */
	Forum readForum(InputStream reader, HashMap<Integer, Person> persons) throws ParserConfigurationException, SAXException, IOException{
		
		
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(docBuilderFactory);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(reader);
		doc.getDocumentElement().normalize();
		
		// get the forum node
		Node forumElement = doc.getDocumentElement().getChildNodes().item(1);
		// The forum is taken as the second child of the root. In indented XML, item(0) is the
		// whitespace text node, so item(1) is the first element.
		Forum forum =  new Forum(Integer.parseInt(forumElement.getAttributes().getNamedItem("id").getTextContent()));
		
		NodeList forumDetails = forumElement.getChildNodes();
			for(int k =0; k<forumDetails.getLength();k++){
					if(forumDetails.item(k).getNodeName().matches("name"))
							forum.setName(forumDetails.item(k).getTextContent());
					else if(forumDetails.item(k).getNodeName().matches("intro"))
							forum.setIntro(forumDetails.item(k).getTextContent());
					else if(forumDetails.item(k).getNodeName().matches("discussions")){
						NodeList discussions = forumDetails.item(k).getChildNodes();
						for(int l=0; l<discussions.getLength();l++){
							if(discussions.item(l) instanceof Element){
								NodeList DisProperties = discussions.item(l).getChildNodes();
								// The discussion id comes from the id attribute of the element;
								// name is read, while the firstpost, userid and timemodified
								// children are skipped.
								Discussion discussion = new Discussion( Integer.parseInt(discussions.item(l).getAttributes().getNamedItem("id").getTextContent()));
								for(int m=0; m<DisProperties.getLength(); m++){
									if(DisProperties.item(m).getNodeName().matches("name")){
										discussion.setName(DisProperties.item(m).getTextContent());
									}
									else if(DisProperties.item(m).getNodeName().matches("firstpost")){
										continue;
									}
									else if(DisProperties.item(m).getNodeName().matches("userid")){
										continue;
									}
									else if(DisProperties.item(m).getNodeName().matches("timemodified")){
										continue;
									}
									else if(DisProperties.item(m).getNodeName().matches("posts")){
										Message message = null;
										for(int pm=0; pm < DisProperties.item(m).getChildNodes().getLength(); pm++ ){
												if(DisProperties.item(m).getChildNodes().item(pm) instanceof Element){
													Node post = DisProperties.item(m).getChildNodes().item(pm);
													NodeList postProps = post.getChildNodes();
													
													message = new Message();
													// Posts are handled in document order, and each one
													// is added after all of its properties are read, so
													// a parent reference only resolves to a post that
													// appeared earlier in the same discussion.
													message.setId(Integer.parseInt(post.getAttributes().getNamedItem("id").getTextContent()));
													for(int n=0; n < postProps.getLength(); n++){
														if(postProps.item(n).getNodeName().matches("parent")){
															int parentId = Integer.parseInt(postProps.item(n).getTextContent());
															for(Message msg : discussion.getMessages()){
											  				if(msg.getId() == parentId)
											  					message.setParent(msg);
											  			}
														}// for parent
														else if(postProps.item(n).getNodeName().matches("userid")){
															Person person = persons.get(Integer.parseInt(postProps.item(n).getTextContent()));
															// A user id absent from users.xml is reported and
															// the author is set to null.
															if(person == null)
																System.err.println("UNSEEN USER " + Integer.parseInt(postProps.item(n).getTextContent()));
															message.setAuthor(person);
														}
														else if(postProps.item(n).getNodeName().matches("created")){
															// created holds seconds since the Unix epoch, and
															// Date expects milliseconds. For example, 1000000000
															// becomes 1000000000000.
															Date date = new Date(Long.parseLong(postProps.item(n).getTextContent()) * 1000);
															message.setDate(date);
														}
														else if(postProps.item(n).getNodeName().matches("modified")){
															continue;
														}
														else if(postProps.item(n).getNodeName().matches("subject")){
															message.setTitle(postProps.item(n).getTextContent());
														}
														else if(postProps.item(n).getNodeName().matches("message")){
															message.setContent(postProps.item(n).getTextContent());
														}
													} // end of for properties
													discussion.addMessage(message);
												}
										}
									}
								} // end for discussion properties
								
								// Every element under discussions becomes a discussion of this
								// forum, even one with no name or posts.
								forum.addDiscussion(discussion);
							}  /// end of for discussions items
						}
					}
				}
		return forum;
	}

	/**
	 * Two passes over the entries: course.xml and users.xml come first, so forums can resolve
	 * authors against the loaded persons; the persons are given to the course once both are read,
	 * whatever their entry order. contains() also matches any entry whose path merely ends with
	 * these names.
	 */
	public Course readFroumFromMoodle2BackupFile(File backupFile) throws FileNotFoundException, IOException, ParserConfigurationException, SAXException{
		
		// The print goes to stderr, while the per-entry progress messages below go to stdout.
		System.err.println("Loading moodle 2.2 file");
		Course course = null;
		HashMap<Integer, Person> persons = null;
		// Closing the ZipFile also closes the entry streams it handed out.
		try(ZipFile zipFile = new ZipFile(backupFile)){
		
			Enumeration<? extends ZipEntry> e = zipFile.entries();
			while(e.hasMoreElements()){
			       ZipEntry zipEntry = e.nextElement();
			       if(zipEntry.getName().contains("course.xml")){
			       	System.out.println(" reading : "+zipEntry.getName());
			    	 course = readCourse(zipFile.getInputStream(zipEntry));
			       }
			       else if(zipEntry.getName().contains("users.xml")){
			       	System.out.println(" reading : "+zipEntry.getName());
			    	 persons = readPersons(zipFile.getInputStream(zipEntry));
			       }
			       
			}
			// If the archive has no course.xml entry, course is still null here and this call
			// fails. A missing users.xml leaves the persons null.
			course.setPersons(persons);
			
			e = zipFile.entries();
			while(e.hasMoreElements()){
				   ZipEntry zipEntry = e.nextElement();
				   if(zipEntry.getName().contains("forum.xml")){
				   		System.out.println(" reading : "+zipEntry.getName());
				   		// Each forum.xml entry becomes a separate Forum on the course, in archive
				   		// order.
				   		course.addForum(readForum(zipFile.getInputStream(zipEntry), course.getPersons()));
				   }
			}
		}
		
		// Runs after all forums are attached, so the name replacement reaches every message.
		anonymize(course);
		return course;
}
	
	/**
	 * Get forums from an old-style moodle xml backup file;
	 * .zip and .mbz files are read by readFroumFromMoodle2BackupFile.
	 * @param backupFile the backup file
	 * @return the course with its users and forums
	 */
	public Course readFroumFromMoodleBackupFile(File backupFile) throws SAXException, ParserConfigurationException, IOException, DOMException, ParseException{

		
		// Dispatch is by file name only; any other name is parsed as one plain XML document.
		if(backupFile.getName().endsWith(".zip") || backupFile.getName().endsWith(".mbz"))
			return readFroumFromMoodle2BackupFile(backupFile);
		
		System.err.println("Loading moodle 1.5 file");
		Course course = null;
		HashMap<Integer, Person> persons = new HashMap<Integer, Person>();
		
		System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl");
		
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		disableExternalEntities(docBuilderFactory);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		// Unlike the Moodle 2 path, the whole backup is one XML file, with everything nested under
		// a COURSE element.
		Document doc = docBuilder.parse(backupFile);

		doc.getDocumentElement().normalize();
		
		
		NodeList backupElements = doc.getDocumentElement().getChildNodes();
		
		Node courseNode = null;
		// If several COURSE children exist, the last one is kept. Without one, courseNode stays
		// null and the next line fails.
		for(int i=0; i< backupElements.getLength(); i++){
			if(backupElements.item(i).getNodeName().matches("COURSE")){
				courseNode = backupElements.item(i);
			}
			
		}
		
		NodeList courseElements = courseNode.getChildNodes();

		for(int i=0; i<courseElements.getLength(); i++){
				if(courseElements.item(i).getNodeName().matches("HEADER")){
					NodeList headerElements = courseElements.item(i).getChildNodes();
					for(int j=0; j<headerElements.getLength(); j++){
						// The Course is created only when the ID child is seen. FULLNAME must
						// therefore come after ID within HEADER, and HEADER must come before USERS
						// and MODULES, which use the course.
						if(headerElements.item(j).getNodeName().matches("FULLNAME"))
							course.setFullName(headerElements.item(j).getTextContent());
						else if(headerElements.item(j).getNodeName().matches("ID"))
							course = new Course(Integer.parseInt(headerElements.item(j).getTextContent()));
					}
				}
				else if(courseElements.item(i).getNodeName().matches("USERS")){
					
					NodeList users = courseElements.item(i).getChildNodes();
					Person person =null;
					for(int j=0; j<users.getLength(); j++){
						if(users.item(j) instanceof Element){
							NodeList userProp = users.item(j).getChildNodes();
							for(int k =0; k<userProp.getLength();k++){
								// Within each user, ID must come first: it creates the Person, and
								// later USERNAME, FIRSTNAME, LASTNAME and EMAIL children fill that
								// same object.
								if(userProp.item(k).getNodeName().matches("ID")){
									person = new Person(Integer.parseInt(userProp.item(k).getTextContent()));
									persons.put(Integer.parseInt(userProp.item(k).getTextContent()), person);
								}
								else if(userProp.item(k).getNodeName().matches("USERNAME"))
									person.setUserName(userProp.item(k).getTextContent());
								else if (userProp.item(k).getNodeName().matches("FIRSTNAME"))
									person.setFirstName( userProp.item(k).getTextContent());
								else if (userProp.item(k).getNodeName().matches("LASTNAME"))
									person.setLastName( userProp.item(k).getTextContent());
								else if (userProp.item(k).getNodeName().matches("EMAIL"))
									person.setEmailAddress( userProp.item(k).getTextContent());
							}
						}
					}
					// Runs once per USERS section and attaches the same map that posts consult
					// below.
					course.setPersons(persons);
				}
				else if(courseElements.item(i).getNodeName().matches("MODULES")){
					NodeList mods = courseElements.item(i).getChildNodes();
					Forum forum = null;
					for(int j=0; j<mods.getLength(); j++){
						// Every element child of MODULES is read as a forum, and its ID child must
						// precede NAME, INTRO and DISCUSSIONS.
						if(mods.item(j) instanceof Element){
							NodeList forumDetails = mods.item(j).getChildNodes();
							for(int k =0; k<forumDetails.getLength();k++){
								if(forumDetails.item(k).getNodeName().matches("ID"))
										forum =  new Forum(Integer.parseInt(forumDetails.item(k).getTextContent()));
								else if(forumDetails.item(k).getNodeName().matches("NAME"))
										forum.setName(forumDetails.item(k).getTextContent());
								else if(forumDetails.item(k).getNodeName().matches("INTRO"))
										forum.setIntro(forumDetails.item(k).getTextContent());
								else if(forumDetails.item(k).getNodeName().matches("DISCUSSIONS")){
									NodeList discussions = forumDetails.item(k).getChildNodes();
									Discussion discussion = null;
									for(int l=0; l<discussions.getLength();l++){
										if(discussions.item(l) instanceof Element){
											NodeList DisProperties = discussions.item(l).getChildNodes();
											for(int m=0; m<DisProperties.getLength(); m++){
												if(DisProperties.item(m).getNodeName().matches("ID")){
													// The discussion exists only from its ID child on,
													// so ID must precede NAME and POSTS within each
													// discussion.
													discussion = new Discussion( Integer.parseInt(DisProperties.item(m).getTextContent()));
												}
												else if(DisProperties.item(m).getNodeName().matches("NAME")){
													discussion.setName(DisProperties.item(m).getTextContent());
												}
												else if(DisProperties.item(m).getNodeName().matches("FIRSTPOST")){
													continue;
												}
												else if(DisProperties.item(m).getNodeName().matches("USRID")){
													continue;
												}
												else if(DisProperties.item(m).getNodeName().matches("TIMEMODIFIED")){
													continue;
												}
												else if(DisProperties.item(m).getNodeName().matches("POSTS")){
													Message message = null;
													for(int pm=0; pm < DisProperties.item(m).getChildNodes().getLength(); pm++ ){
															if(DisProperties.item(m).getChildNodes().item(pm) instanceof Element){
																NodeList postProps = DisProperties.item(m).getChildNodes().item(pm).getChildNodes();
																for(int n=0; n < postProps.getLength(); n++){
																	if(postProps.item(n).getNodeName().matches("ID")){
																		message = new Message();
																		// Within each post, ID must precede the other
																		// fields, because they are set on the message
																		// created here.
																		message.setId(Integer.parseInt(postProps.item(n).getTextContent()));
																	}
																	else if(postProps.item(n).getNodeName().matches("PARENT")){
																		int parentId = Integer.parseInt(postProps.item(n).getTextContent());
																		// As in the Moodle 2 path, only posts already added
																		// to this discussion can be found as the parent.
																		for(Message msg : discussion.getMessages()){
														  				if(msg.getId() == parentId)
														  					message.setParent(msg);
														  			}
																	}
																	else if(postProps.item(n).getNodeName().matches("USERID")){
																		Person person = persons.get(Integer.parseInt(postProps.item(n).getTextContent()));
																		if(person == null)
																			System.err.println("UNSEEN USER " + Integer.parseInt(postProps.item(n).getTextContent()));
																		message.setAuthor(person);
																	}
																	else if(postProps.item(n).getNodeName().matches("CREATED")){
																		// Unix seconds are multiplied by 1000 to get the
																		// milliseconds that Date expects.
																		Date date = new Date(Long.parseLong(postProps.item(n).getTextContent()) * 1000);
																		message.setDate(date);
																	}
																	else if(postProps.item(n).getNodeName().matches("MODIFIED")){
																		continue;
																	}
																	else if(postProps.item(n).getNodeName().matches("SUBJECT")){
																		message.setTitle(postProps.item(n).getTextContent());
																	}
																	else if(postProps.item(n).getNodeName().matches("MESSAGE")){
																		message.setContent(postProps.item(n).getTextContent());
																	}
																} // end of for properties
																discussion.addMessage(message);
															}
													}
												}
											} // end for discussion properties
											
											forum.addDiscussion(discussion);
										}  /// end of for discussions items
									}
								}
							}
							// Adds the forum once for each element child of MODULES.
							course.addForum(forum);
						}	
					}
				}
		}
		
		anonymize(course);
		return course;
}
	
	/**
	 * For every person, rewrites every message of every forum. The email address is replaced with
	 * an empty string, and the first name, last name and user name are each replaced with the
	 * person's fake name.
	 */
	public void anonymize(Course course){
		if(anonymize){
			for(Person person:course.getPersons().values()){
				for(Forum forum:course.getForums()){
					for(Discussion discussion : forum.getDiscussions()){
						for(Message message : discussion.getMessages()){
							// The address is removed before the name replacements. Otherwise an
							// address that contains the user name would be altered first and would
							// no longer match as a whole.
							message.replaceAll(person.getEmailAddress(), "");
							message.replaceAll(person.getFirstName(), person.getFakeName());
							message.replaceAll(person.getLastName(), person.getFakeName());
							message.replaceAll(person.getUserName(), person.getFakeName());
						}
					}
				}
			}
		}
		else 
			return;
	}
	
	/**
	 * Exports a zipped backup in the text format that readFroumFromStandardFormatFile reads. Only
	 * ids and fake names are written in the student list.
	 */
	public static void main(String[] args) {

		FroumReader froumReader = new FroumReader();
		try{
			Course course = froumReader.readFroumFromMoodleBackupFile(new File("oz2backup-moodle2.zip"));

			FileOutputStream out = new FileOutputStream("moodle2.txt");
			// No *DATE_FORMAT section is written, so reading the file back uses the default
			// pattern that formats the dates below.
			out.write((froumReader.COURSE+"\n").getBytes());
			out.write((course.getFullName()+"\n").getBytes());
			out.write(("\n").getBytes());
			out.write((froumReader.USERS+"\n").getBytes());
			
			for(Integer personID: course.getPersons().keySet()){
				// Each line is "id, fakename", which the reader splits on the comma.
				out.write((course.getPersons().get(personID).getId()+", "+course.getPersons().get(personID).getFakeName()+"\n").getBytes());
			}
			
			out.write((froumReader.END+"\n").getBytes());
			out.write(("\n").getBytes());
			
			for(Forum forum:course.getForums()){
				out.write((froumReader.FORUM+"\n").getBytes());
				out.write((forum.getName()+"\n").getBytes());
				out.write(("\n").getBytes());
				for(Discussion discussion : forum.getDiscussions()){
					out.write((froumReader.DISCUSSION+"\n").getBytes());
					out.write((discussion.getName()+"\n").getBytes());
					out.write(("\n").getBytes());
					for(Message message : discussion.getMessages()){
						// Header lines come in the order the reader expects: *MESSAGE with id, by,
						// at, then inResponseTo only when a parent exists.
						out.write((froumReader.MESSAGE+" "+message.getId()+"\n").getBytes());
						out.write((froumReader.BY+" "+message.getAuthor().getId()+"\n").getBytes());
						out.write((froumReader.AT+" "+froumReader.formatter.format(message.getDate())+"\n").getBytes());
						if(message.getParent()!=null)
							out.write((froumReader.INRESPONSETO+" "+message.getParent().getId()+"\n").getBytes());
						// This blank line is the one line the reader skips after the optional
						// inResponseTo line, before reading the title.
						out.write(("\n").getBytes());
						out.write((message.getTitle()+"\n").getBytes());
						// When read back, the content gains a leading newline, because the reader
						// prefixes every body line with one.
						out.write((message.getContent()+"\n").getBytes());
						out.write((froumReader.END+"\n").getBytes());
					}
					out.write(("\n").getBytes());
				}
			}
			out.close();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

}
