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
		
		BufferedReader bufferedInputStream = new BufferedReader(new InputStreamReader(is));
		
		Factory<V> nodeFactory=null;
		String tmp;
		int clusterId=-1;
		// The header line is skipped unread.
		bufferedInputStream.readLine();
		int n=1;
		// after the header line, the n-th non-empty line holds the (1-based) cluster id of vertex n,
		// whose name "n" the transformer turns into the vertex
		try {
			while((tmp = bufferedInputStream.readLine()) != null) {
				if(tmp.length() > 0){
					clusterId=Integer.parseInt(tmp);
					// Clusters are created up to the id read, so ids may come in any order. For
					// example, a first line "3" creates three clusters and puts vertex 1 at index 2.
					while(clusterId>partitioning.getNumberOfClusters())
						partitioning.addCluster(new HashSet<V>());
					V v1=null;
					if(v1==null){
						if(nodeFactory!=null)
							v1=nodeFactory.create();
						else
							v1=vertexTransformer.transform(String.valueOf(n));
						partitioning.getCluster(clusterId-1).add(v1);
						n++;
					}
				}
			}
		} finally {
			bufferedInputStream.close();
		}
		
		return partitioning;
	}

}
