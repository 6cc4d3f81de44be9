/*
 * Pairs a msgId with a list of ReportType entries, each an integer id plus a description.
 */
package com.telradex.mvp.model

data class ReportTypeWrapper(val msgId: String, val report_types: List<ReportType>) {

    data class ReportType(
            val report_type_id: Int,
            val description: String
    )
}
