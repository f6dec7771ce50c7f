/*
 * Lists the source types a login may send; there is only one.
 */
package com.evtabex.abenity.models

enum class SourceType {
    PERKS_IOS_APP
}
