/*
 * Keeps the coverage checklist of one GroupProductCoberturaAdapter for a screen. rebuildLists
 * flattens its subgroups into groupItems and then into groupRows, whose items are newly built
 * client adapters, so checkbox changes land on those new objects. Checkbox events go through
 * setCoberturaChecked, which marks matching rows and lets updateProgress move the text counter
 * progress up or down, while refreshProgress resets that counter from the adapter's monthly and
 * daily figures. resumeCobertura must be assigned before any of these run. save hands
 * resumeCobertura and groupRows to the use case, whose outcome is observed through result.
 */
package app.coverage

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import app.base.CoroutineViewModel
import app.state.ResumeCoberturaScopeState
import app.state.SaveScheduleState
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductIPClienteAdapter
import com.fenmelor.pic.domain.SaveScheduleUseCase
import cobertura.CoberturaDetailAdapter as CoberturaItem
import kotlinx.coroutines.Dispatchers
import livedata.ResultLiveData
import resource.Resource

class CoberturaProgressViewModel(
    private val saveScheduleUseCase: SaveScheduleUseCase
) : CoroutineViewModel() {

    /**
     * The use case's live data is cast to the save-state type and held here so that result can
     * expose it read-only.
     */
    @Suppress("UNCHECKED_CAST")
    private var resultLiveData: ResultLiveData<Resource<SaveScheduleState>> =
        saveScheduleUseCase.getLiveData() as ResultLiveData<Resource<SaveScheduleState>>

    val result: LiveData<Resource<SaveScheduleState>>
        get() = resultLiveData

    // In-memory list for grouping
    val groupItems: MutableList<CoberturaItem> = ArrayList()

    // Copies of the grouped rows with their own client adapters; these are saved
    val groupRows: MutableList<CoberturaItem> = ArrayList()

    val progress = ObservableField("0")
    lateinit var resumeCobertura: GroupProductCoberturaAdapter

    /** Rebuild [groupItems] and [groupRows] from [resumeCobertura]. */
    fun rebuildLists() {
        // Both lists are cleared first, so repeated calls rebuild them rather than append to them.
        groupItems.clear()
        groupRows.clear()

        resumeCobertura.subgroups.forEach { groupProduct ->
            if (resumeCobertura.subgroups.size > 1) {
                val category = CoberturaItem(subgroupName = groupProduct.groupProduct.name, item = null)
                groupItems.add(category)
            }
            groupProduct.items.forEach { item ->
                val productItem = CoberturaItem(
                    subgroupName = groupProduct.groupProduct.name,
                    item = item
                )
                groupItems.add(productItem)
            }
        }

        groupItems.forEach { src ->
            val item = src.item
            if (item != null) {
                groupRows.add(
                    CoberturaItem(
                        subgroupName = src.subgroupName,
                        item = GroupProductIPClienteAdapter(
                            clientName = item.clientName,
                            clientCode = item.clientCode,
                            address = item.address,
                            item = item.item,
                            selected = item.selected,
                            status = item.status
                        )
                    )
                )
            } else {
                groupRows.add(CoberturaItem(subgroupName = src.subgroupName))
            }
        }
    }

    /** Propagate a checkbox state to every row of the same subgroup and client name. */
    fun setCoberturaChecked(cobertura: CoberturaItem, isChecked: Boolean) {
        groupRows.forEach {
            if (it.subgroupName == cobertura.subgroupName &&
                it.item?.clientName == cobertura.item?.clientName
            ) {
                it.item?.selected = isChecked
                updateProgress(it, isChecked)
            }
        }
    }

    /** Recalculate the progress counter from [resumeCobertura]. */
    fun refreshProgress() {
        // This overwrites any count built up by updateProgress. Example: monthly 3 and daily 2
        // give "5". A cobertura never scheduled has no daily target and counts 0.
        progress.set(
            (resumeCobertura.groupProductCobertura.realMonthly!!.toInt() +
                (resumeCobertura.groupProductCobertura.targetDaily?.toInt() ?: 0)).toString()
        )
    }

    // True when all rows with the same name but one are checked
    fun allOthersChecked(cobertura: CoberturaItem): Boolean {
        var counter = 0
        var total = 0
        groupRows.forEach {
            if (it.item?.clientName == cobertura.item?.clientName) {
                total++
                if (it.item!!.selected) counter++
            }
        }
        // Example: a client name on three rows with two of them selected gives counter 2 and total
        // 3, so the result is true; the match is by client name across all subgroups.
        return counter == (total - 1)
    }

    fun updateProgress(item: CoberturaItem, isChecked: Boolean) {
        var allChecked = true
        groupRows.forEach {
            if (it.item?.clientName == item.item?.clientName && !it.item!!.selected) allChecked = false
        }
        // Example: a client in two subgroups with both rows selected adds one; unchecking one of
        // them leaves exactly one row unselected, so the one is taken back.
        if (allChecked) {
            progress.set((progress.get()!!.toInt() + 1).toString())
        } else if (!isChecked && allOthersChecked(item)) {
            progress.set((progress.get()!!.toInt() - 1).toString())
        }
    }

    fun save() {
        saveScheduleUseCase(
            ResumeCoberturaScopeState.ResumeCoberturaScope(
                coroutineScope = scope,
                dispatcher = Dispatchers.IO,
                resumeCobertura = resumeCobertura,
                listItems = groupRows
            )
        )
    }

    companion object
}
