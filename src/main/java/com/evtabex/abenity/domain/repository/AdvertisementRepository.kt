/*
 * Declares the domain call that returns the list of advertisements.
 */
package com.evtabex.abenity.domain.repository

import com.evtabex.abenity.domain.model.advertisement.Advertisement

interface AdvertisementRepository {
    suspend fun getAdvertisement(): List<Advertisement>
}
