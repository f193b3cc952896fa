package com.dorviria.pipline.meidautil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A map that the pipeline's threads share.
 */
public class PipelineConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {
}
