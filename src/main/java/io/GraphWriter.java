/*
 * Writes graphs and course data to files in three plain-text formats, each method opening its own
 * stream and closing it when the write ends. The Pajek writer numbers vertices from 1 in the
 * graph's iteration order and lists each undirected pair once, from the lower id to the higher.
 * The course writer emits nested course, user, forum, discussion and message blocks, using the
 * marker strings and date formatter held by the reader passed in. The Meerkat writer emits one
 * edge block per time frame. Every text is encoded with the platform default charset through
 * getBytes().
 */
package io;

import data.courseElements.Course;
import data.courseElements.Discussion;
import data.courseElements.Forum;
import data.courseElements.Message;
import data.graph.Edge;
import data.graph.Node;
import data.graph.WeightedGraph;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import representation.tabs.StudentView;

public class GraphWriter {
	/**
	 * Ids come from a single pass over getVertices(), so the vertex list and the edge list agree
	 * only because both use the same map.
	 */
	public synchronized <V extends Node,E extends Edge> void writeGraphInPajekFormat(File file,WeightedGraph<V,E> graph) throws IOException{
		try(FileOutputStream fileOutputStream=new FileOutputStream(file)){
			Collection<V>verts=graph.getVertices();
			HashMap<V,Integer>v2ids=new HashMap<V,Integer>();
			int idGen=1;
			for(V v:verts)
				v2ids.put(v, idGen++);
			// The vertex count in the header must match the number of id lines written just below
			// it.
			fileOutputStream.write(("*vertices  "+verts.size()+"\n").getBytes());
			for(V v:verts)
				fileOutputStream.write((v2ids.get(v)+"  \""+v.toString()+"\"\n").getBytes());
			fileOutputStream.write("*edges\n".getBytes());
			for(V v:verts){
				Vector<Integer>neighbors=new Vector<Integer>();
				Vector<Float>nw=new Vector<Float>();
				// The edges of each vertex are collected in two parallel vectors that stay sorted
				// by neighbour id.
				int v1=v2ids.get(v);
				for(E e:graph.getIncidentEdges(v)){
					int v2=v2ids.get(graph.getOpposite(v, e));
					// An edge is kept only toward a higher id, so it is written once, from the
					// side of its lower endpoint, and self loops are dropped. If parallel edges
					// join the same pair, only the weight of the first one met is kept.
					if(v2>v1 && !neighbors.contains(v2)){
						int i;
						// Insertion sort by position: for vertex 2 with edges to 5 and then 3, the
						// vectors become [5] and then [3,5], so lines are written as "2 3 w"
						// before "2 5 w".
						for(i=0;i<neighbors.size() && neighbors.get(i)<v2;i++);
						neighbors.insertElementAt(v2, i);
						nw.insertElementAt(e.getWeight(), i);
					}
				}
				for(int i=0;i<neighbors.size();i++)
					fileOutputStream.write((v1+"\t"+neighbors.get(i)+"\t"+nw.get(i)+"\n").getBytes());
			}
		}
	}
	/**
	 * Only the course and the reader are used; a message's parent line is written only when that
	 * message has a parent.
	 */
	public synchronized <V extends Node,E extends Edge,N extends Number> void writeMaryamFormat(File file,Course course,FroumReader froumReader) throws IOException{
		try(FileOutputStream out = new FileOutputStream(file)){
			out.write((froumReader.COURSE+"\n").getBytes());
			out.write((course.getFullName()+"\n").getBytes());
			out.write(("\n").getBytes());
			out.write((froumReader.USERS+"\n").getBytes());
			// One "id, first name" line is written per entry of the persons map, in the map's key
			// order.
			for(Integer personID:course.getPersons().keySet())
				out.write(((course.getPersons().get(personID)).getId()+", "+(course.getPersons().get(personID)).getFirstName()+"\n").getBytes());
			out.write((froumReader.END+"\n").getBytes());
			out.write(("\n").getBytes());
			for(Forum forum:course.getForums()){
				out.write((froumReader.FORUM+"\n").getBytes());
				out.write((forum.getName()+"\n").getBytes());
				out.write(("\n").getBytes());
				for(Discussion discussion:forum.getDiscussions()){
					out.write((froumReader.DISCUSSION+"\n").getBytes());
					out.write((discussion.getName()+"\n").getBytes());
					out.write(("\n").getBytes());
					for(Message message:discussion.getMessages()){
						out.write((froumReader.MESSAGE+" "+message.getId()+"\n").getBytes());
						out.write((froumReader.BY+" "+message.getAuthor().getId()+"\n").getBytes());
						// Dates go through the reader's own formatter, so the written text uses
						// the same pattern that reader holds.
						out.write((froumReader.AT+" "+froumReader.formatter.format(message.getDate())+"\n").getBytes());
						if(message.getParent()!=null)
							out.write((froumReader.INRESPONSETO+" "+message.getParent().getId()+"\n").getBytes());
						out.write(("\n").getBytes());
						out.write((message.getTitle()+"\n").getBytes());
						out.write((message.getContent()+"\n").getBytes());
						out.write((froumReader.END+"\n").getBytes());
					}
					out.write(("\n").getBytes());
				}
			}
		}
	}
	/**
	 * Each frame's name is written first, followed by one tab-separated line per edge: both
	 * endpoint ids and the edge's weight at that index.
	 */
	public synchronized <V extends Node,E extends Edge,N extends Number> void writeDynamicGraphInMeerkatFormat(File file,Vector<StudentView.TimeFramedNet<V,N>> framedNets) throws IOException{
		try(FileOutputStream out = new FileOutputStream(file)){
			for(int i=0;i<framedNets.size();i++){
				out.write("*Timeframe\n".getBytes());
				out.write((framedNets.get(i).getTimeFrameName()+"\n").getBytes());
				out.write(("\n").getBytes());
				out.write("*Edges\n".getBytes());
				for(int j=0;j<framedNets.get(i).size();j++)
					out.write((framedNets.get(i).get(j).getFirst().getId()+"\t"+framedNets.get(i).get(j).getSecond().getId()+"\t"+framedNets.get(i).getW(j)+"\n").getBytes());
				out.write("*End\n".getBytes());
				out.write(("\n").getBytes());
			}
		}
	}
}
