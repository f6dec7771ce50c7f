/*
 * Serves advertisements by loading them from the data source and converting each entry to the
 * domain model with toModel, keeping the source order.
 */
package com.evtabex.abenity.data.repository

import com.evtabex.abenity.data.datasource.AdvertisementDataSource
import com.evtabex.abenity.domain.model.advertisement.Advertisement
import com.evtabex.abenity.domain.repository.AdvertisementRepository

class AdvertisementRepositoryImpl(
    private val dataSource: AdvertisementDataSource
) : AdvertisementRepository {

    override suspend fun getAdvertisement(): List<Advertisement> =
        dataSource.getAdvertisements().map { it.toModel() }

}
