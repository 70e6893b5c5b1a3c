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
		
		BufferedReader bufferedInputStream = new BufferedReader(new InputStreamReader(is));
		
		String tmp;
		Set<V> cc=new HashSet<V>();
		// a "GROUP[" line starts a new cluster; each following line is a vertex of that cluster
		while((tmp = bufferedInputStream.readLine()) != null) {
			if(tmp.length() > 0){
				if(tmp.startsWith("GROUP[", 0)){
					// Each group's set is registered at once, so a group with no lines still
					// becomes an empty cluster. Lines before the first GROUP[ go into an
					// unregistered set and are dropped.
					cc=new HashSet<V>();
					partitioning.addCluster(cc);
					continue;
				}
				cc.add(vertexTransformer.transform((tmp)));
			}

		}
		
		bufferedInputStream.close();
		
		return partitioning;
	}
}
