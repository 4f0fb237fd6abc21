/*
 * Builds the daily coverage result. execute sets Loading and, for an Active parameter, launches
 * getAvanceClientsDaily on that scope, switched to its dispatcher. getAvanceClientsDaily turns
 * each repository map entry into an item, takes calculate() figures or an all-zero fallback, and
 * posts both to holder as Success. For any other parameter, holder stays at Loading.
 */
package com.fenmelor.pic.domain

import app.milavio.AvanceClientMonthlyRepository
import app.state.AvanceClientsDailyResult
import app.state.ResultHolder
import app.state.ScopeDispatcherStateB
import com.fenmelor.pic.cmqaxum2.dailyresumecoberturadetail.adapter.CoberturaDetailItemAdapter
import com.fenmelor.pic.model.cmqaxum2.avance.AvanceClientMonthly
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class AvanceClientsDailyUseCase(
    private val avanceClientsRepository: AvanceClientMonthlyRepository
):  ResultHolder<ScopeDispatcherStateB, AvanceClientsDailyResult>()
{
    override fun execute(parameters: ScopeDispatcherStateB) {
        // Loading is set synchronously before the coroutine starts, so observers see it until
        // Success is posted.
        holder.value = AvanceClientsDailyResult.Loading
        when (parameters) {
            is ScopeDispatcherStateB.Active -> launchAvanceClientsDaily(parameters)
        }
    }

    suspend fun getAvanceClientsDaily(){
        val itemList = mutableListOf<CoberturaDetailItemAdapter>()
        val groupProductIpClienteMap: Map<String, String> = getRepository().getGroupProductIpClienteMap()
        groupProductIpClienteMap.entries.forEach{
            mutableListOf<String>()
            // Values hold product ids separated by "|"
            val productList = it.value.split("|").map { productId -> productId.trim() }.toMutableList()
            // For example, the value "A1 | B2" gives the product list ["A1", "B2"], keyed by the
            // entry's key, with the other fields zero or empty.
            val item = CoberturaDetailItemAdapter(0L, it.key, "", "", 0, productList)
            itemList.add(item)
        }
        // A null from calculate() is replaced by zeroed figures, so Success always carries a
        // value.
        val monthly: AvanceClientMonthly = getRepository().calculate() ?: AvanceClientMonthly(0, 0, 0, 0, 0, 0, 0.0, 0.0)

        holder.value = AvanceClientsDailyResult.Success(
            avanceClients = monthly,
            pendingClients = itemList
        )
    }

    fun getRepository(): AvanceClientMonthlyRepository =  avanceClientsRepository

    fun launchAvanceClientsDaily(parameters: ScopeDispatcherStateB.Active) {
        parameters.coroutineScope.launch {
            // launch returns at once, so execute does not wait for the repository calls.
            withContext(parameters.dispatcher){ getAvanceClientsDaily() }
        }
    }

    companion object {

    }
}
