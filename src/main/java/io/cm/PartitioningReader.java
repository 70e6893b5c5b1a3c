/*
 * Base type for readers that turn a stream into communities, mapping each vertex name through the
 * given transformer.
 */
package io.cm;

import data.Communities;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.collections15.Transformer;

public abstract class PartitioningReader<V>{
	public abstract Communities<V> readPartitioning(InputStream inputStream,Transformer<String, V> nameTransformer) throws IOException;
}
