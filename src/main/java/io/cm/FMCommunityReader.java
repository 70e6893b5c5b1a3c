/*
 * Reads a community file in which each line starting with "GROUP[" opens a new cluster. Every
 * later non-empty line is turned into a vertex by the transformer and added to the cluster opened
 * most recently.
 */
package io.cm;

import data.Communities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

public class FMCommunityReader<V> extends PartitioningReader<V> {
	@Override
	public Communities<V> readPartitioning(InputStream is, Transformer<String, V> vertexTransformer) throws IOException{
		Communities<V> partitioning = new Communities<V>();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		
		String line;
		// This first set is never added to the partitioning, so vertex lines that come before the
		// first "GROUP[" line are dropped.
		Set<V> cluster=new HashSet<V>();
		// a "GROUP[" line starts a new cluster; each following line is a vertex of that cluster
		while((line = reader.readLine()) != null) {
			if(line.length() > 0){
				if(line.startsWith("GROUP[", 0)){
					cluster=new HashSet<V>();
					partitioning.addCluster(cluster);
					continue;
				}
				// The whole line, including any spaces, is passed to the transformer as the vertex
				// name.
				cluster.add(vertexTransformer.transform((line)));
			}

		}
		
		reader.close();
		
		return partitioning;
	}
}
