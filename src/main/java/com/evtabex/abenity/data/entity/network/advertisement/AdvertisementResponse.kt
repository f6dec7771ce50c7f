/*
 * Maps the advertisement JSON reply to the domain Advertisement, copying id, title and link
 * unchanged.
 */
package com.evtabex.abenity.data.entity.network.advertisement

import com.evtabex.abenity.domain.model.advertisement.Advertisement

class AdvertisementResponse(val id: Long, val title: String, val link: String) {
    fun toModel() = Advertisement(id, title, link)
}
