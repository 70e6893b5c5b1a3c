/*
 * Gives each of three community readers a small text in its own format and checks the clusters it
 * returns. NAME hands each label back unchanged, so cluster members are the label strings from the
 * input.
 */
package io.cm;

import static org.junit.Assert.*;

import data.Communities;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.commons.collections15.Transformer;
import org.junit.Test;

public class CommunityReadersTest {
	static final Transformer<String, String> NAME = new Transformer<String, String>() {
		public String transform(String name) {
			return name;
		}
	};

	static InputStream in(String text) {
		return new ByteArrayInputStream(text.getBytes());
	}

	static void assertClusters(Communities<?> c, Object... clusters) {
		// Cluster i must equal the i-th expected array taken as a set: order within a cluster is
		// ignored, but the order of clusters matters.
		assertEquals(clusters.length, c.getNumberOfClusters());
		for (int i = 0; i < clusters.length; i++)
			assertEquals(new HashSet<Object>(Arrays.asList((Object[]) clusters[i])), c.getCluster(i));
	}

	@Test
	public void readersReadTheirFormats() throws IOException {
		assertClusters(new FMCommunityReader<String>().readPartitioning(
				in("GROUP[ 1 ][ 2 ]\nann\nbob\n\nGROUP[ 2 ][ 1 ]\ncid\n"), NAME),
				new String[] { "ann", "bob" }, new String[] { "cid" });
		// Infomap: vertex n (1-based) in the cluster on line n after the header
		assertClusters(new InfomapCommunityReader<String>().readPartitioning(
				in("*Vertices 3\n2\n1\n2\n"), NAME),
				new String[] { "2" }, new String[] { "1", "3" });
		// Each line gives a cluster number and a label; quotes are dropped and trailing values
		// ignored, and cluster 2 has no line, so it is expected empty between clusters 1 and 3.
		assertClusters(new InfomodCommunityReader<String>().readPartitioning(
				in("*Vertices 3\n3 \"ann\"\n1 bob\n3 \"cid\" 0.5\n"), NAME),
				new String[] { "bob" }, new String[0], new String[] { "ann", "cid" });
	}
}
