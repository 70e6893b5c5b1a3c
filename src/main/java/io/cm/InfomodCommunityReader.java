package io.cm;

import data.Communities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

import org.apache.commons.collections15.Transformer;

public class InfomodCommunityReader<V> extends PartitioningReader<V> {

	@Override
	public Communities<V> readPartitioning(InputStream is, Transformer<String, V> vertexTransformer) throws IOException {
		Communities<V> partitioning = new Communities<V>();
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		
		String tmp,name;
		int clusterId=-1;
		reader.readLine();
		// after the header line, each line holds a (1-based) cluster id and a vertex name,
		// separated by a space; the name may be enclosed in quotes
		try {
			while((tmp = reader.readLine()) != null) {
				if(tmp.length() > 0){
					// Only the first two space-separated tokens are read. For example, `2 "ann"` gives
					// cluster index 1 and name ann; text after a second space is ignored.
					clusterId=Integer.parseInt(tmp.split(" ")[0]);
					tmp=tmp.split(" ")[1];
					if(tmp.contains("\""))
						name=tmp.substring(1, tmp.length()-1);
					else
						name=tmp;
					// Missing clusters up to this id are added, so ids need not be in order.
					while(clusterId>partitioning.getNumberOfClusters())
						partitioning.addCluster(new HashSet<V>());
					partitioning.getCluster(clusterId-1).add(vertexTransformer.transform(name));
				}
			}
		} finally {
			reader.close();
		}
		
		return partitioning;
	}

}
