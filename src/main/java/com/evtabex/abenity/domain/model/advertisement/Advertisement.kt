/*
 * Holds one advertisement as the app uses it: id, title and link.
 */
package com.evtabex.abenity.domain.model.advertisement

data class Advertisement(val id: Long, val title: String, val link: String)
