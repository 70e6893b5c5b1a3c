/*
 * Reads a community file that, after one header line, gives one cluster id per line. Vertices are
 * named by their 1-based position among the non-empty lines. Clusters are created on demand up to
 * the highest id seen, so ids that never occur leave empty clusters.
 */
package io.cm;

import data.Communities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

import org.apache.commons.collections15.Factory;
import org.apache.commons.collections15.Transformer;

public class InfomapCommunityReader<V> extends PartitioningReader<V> {

	@Override
	public Communities<V> readPartitioning(InputStream is, Transformer<String, V> vertexTransformer) throws IOException {
		Communities<V> partitioning = new Communities<V>();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		
		// With no factory set, every vertex is built by the transformer from its position number.
		Factory<V> nodeFactory=null;
		String line;
		int clusterId=-1;
		reader.readLine();
		int n=1;
		// after the header line, the n-th non-empty line holds the (1-based) cluster id of vertex n,
		// whose name "n" the transformer turns into the vertex
		try {
			while((line = reader.readLine()) != null) {
				if(line.length() > 0){
					clusterId=Integer.parseInt(line);
					// For example, id 3 read into an empty partitioning adds three empty sets, and
					// the vertex then goes into the set at index 2.
					while(clusterId>partitioning.getNumberOfClusters())
						partitioning.addCluster(new HashSet<V>());
					V vertex=null;
					if(vertex==null){
						if(nodeFactory!=null)
							vertex=nodeFactory.create();
						else
							vertex=vertexTransformer.transform(String.valueOf(n));
						partitioning.getCluster(clusterId-1).add(vertex);
						// The counter advances only on non-empty lines, so blank lines do not
						// shift the numbering.
						n++;
					}
				}
			}
		} finally {
			// The reader, and with it the given stream, is closed even when a line fails to parse
			// as an integer.
			reader.close();
		}
		
		return partitioning;
	}

}
