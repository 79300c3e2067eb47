package com.ixdaro.cloud.source.csv;

import com.ixdaro.cloud.entity.ICloudEntityPath;
import com.selsaren.msg.csv.ICsvDataProvider;

/**
 * Creates the data provider of a cloud object.
 */
public interface ICloudCsvDataProviderFactory<E> {

	ICsvDataProvider<ICloudEntityPath<E>> create(ICloudEntityPath<E> path);
}
