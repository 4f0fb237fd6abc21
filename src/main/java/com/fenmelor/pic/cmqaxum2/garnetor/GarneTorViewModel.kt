/*
 * Backs the volume and coverage screens with data-binding fields and LiveData. Each LiveData is
 * taken from a use case, and the load and save methods start those use cases in the view model's
 * scope on Dispatchers.IO, so results reach observers through that LiveData. The adapter lists are
 * assigned from outside. updateTarget edits targets inside volumenAdapters, and saveVolumen hands
 * that same list to the save use case. Because of this, edits need adapters to be set first and
 * must come before saving. getVariableSalary sums variable pay from both repositories into the six
 * bound strings.
 */
package com.fenmelor.pic.cmqaxum2.garnetor

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import app.base.CoroutineViewModel
import livedata.ResultLiveData
import resource.Resource
import app.state.CoberturasAllResult
import app.state.CoberturasNoManualResult
import app.state.CoroutineScopeState
import app.state.ScopeDispatcherStateC as GetCoberturasParams
import app.state.ScopeDispatcherStateD as LoadVolumenParams
import app.state.SaveVolumenState
import app.state.VolumenResultState
import app.state.VolumenState
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductCoberturaAdapter
import com.fenmelor.pic.cmqaxum2.garnetor.adapter.GroupProductVolumenAdapter
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductCoberturaRepository
import com.fenmelor.pic.data.cmqaxum2.repositories.GroupProductVolumenRepository
import com.fenmelor.pic.domain.GetCoberturasNoManualUseCase
import com.fenmelor.pic.domain.GetCoberturasUseCase
import com.fenmelor.pic.domain.SaveVolumenUseCase
import com.fenmelor.pic.domain.VolumenUseCase
import com.fenmelor.pic.util.FormatUtil
import kotlinx.coroutines.Dispatchers

class GarneTorViewModel (
    private val groupProductVolumenRepository: GroupProductVolumenRepository,
    private val groupProductCoberturaRepository: GroupProductCoberturaRepository,
    private val volumenUseCase: VolumenUseCase,
    private val saveVolumenUseCase: SaveVolumenUseCase,
    private val getCoberturasUseCase: GetCoberturasUseCase,
    private val getCoberturasNoManualUseCase: GetCoberturasNoManualUseCase
): CoroutineViewModel() {

    /**
     * Each bound string shows "0" until getVariableSalary sets it.
     */
    val volumenTendenciaSalary = ObservableField<String>("0")
    val volumenTargetSalary = ObservableField<String>("0")

    val coberturaTendenciaSalary = ObservableField<String>("0")
    val coberturaTargetSalary = ObservableField<String>("0")

    val totalTendenciaSalary = ObservableField<String>("0")
    val totalTargetSalary = ObservableField<String>("0")

    /**
     * This list is reassigned from outside; updateTarget indexes into it, so a position must be
     * below its size.
     */
    var volumenAdapters: List<GroupProductVolumenAdapter> = mutableListOf()
    var coberturaAdapters: List<GroupProductCoberturaAdapter> = mutableListOf()
    var coberturaNoManualAdapters: List<GroupProductCoberturaAdapter> = mutableListOf()

    private val _coberturasResult: ResultLiveData<CoberturasAllResult> = this.getCoberturasUseCase.getLiveData()
    private val _coberturasNoManualResult: ResultLiveData<CoberturasNoManualResult> = this.getCoberturasNoManualUseCase.getLiveData()
    private val _volumenResult: ResultLiveData<VolumenResultState> = volumenUseCase.getLiveData()
    /**
     * The cast gives the save LiveData the Resource-wrapped type that the public getter exposes.
     */
    private val _saveVolumenResult: ResultLiveData<Resource<SaveVolumenState>> =
        saveVolumenUseCase.getLiveData() as ResultLiveData<Resource<SaveVolumenState>>

    /**
     * Each public getter exposes its backing use-case LiveData as read-only LiveData.
     */
    val coberturasResult: LiveData<CoberturasAllResult>
        get() = _coberturasResult

    val coberturasNoManualResult: LiveData<CoberturasNoManualResult>
        get() = _coberturasNoManualResult

    val volumenResult: LiveData<VolumenResultState>
        get() = _volumenResult

    val saveVolumenResult: LiveData<Resource<SaveVolumenState>>
        get() = _saveVolumenResult

    var enabled: Boolean = true

    init {
        this.enabled = true
    }

    fun saveVolumen(){
        // The current volumenAdapters are passed, so targets changed through updateTarget are part
        // of the save.
        saveVolumenUseCase.execute(VolumenState.VolumenScope(scope, Dispatchers.IO, volumenAdapters))
    }

    fun loadVolumen(){
        volumenUseCase.execute(LoadVolumenParams.Active(scope, Dispatchers.IO))
    }

    fun updateTarget(position: Int, targetText: String?){
        if(!targetText.isNullOrEmpty()){
            // A leading zero keeps inputs such as ".5" or ",5" parseable
            val text = if(targetText.contains(".") || targetText.contains(","))"0$targetText" else targetText
            volumenAdapters[position].groupProductVolumen.targetDaily = text.replace(",",".").toDouble()
        }
        else {
            volumenAdapters[position].groupProductVolumen.targetDaily = null
        }
    }

    fun onItemSelected(position: Int){

    }

    fun loadCoberturas(){
        // Both coverage loads are started here, each reporting on its own LiveData.
        getCoberturasNoManualUseCase.execute(CoroutineScopeState.Active(scope, Dispatchers.IO))
        getCoberturasUseCase.execute(GetCoberturasParams.Active(scope, Dispatchers.IO))
    }

    /**
     * As a suspend function, this has to be called from a coroutine. A null list, a null item or a
     * null pay field is simply skipped.
     */
    suspend fun getVariableSalary(){
        var volumenTendencia = 0.0
        var volumenTarget = 0.0
        groupProductVolumenRepository.getListVolumen()?.forEach {
            if (it?.remuneracionVariableTendencia != null)
                volumenTendencia += it.remuneracionVariableTendencia
            if (it?.remuneracionVariableTarget != null)
                volumenTarget += it.remuneracionVariableTarget
        }

        // toInt truncates toward zero before formatting, so 1200.7 shows as 1200.
        volumenTendenciaSalary.set(FormatUtil.formatInteger(volumenTendencia.toInt()))
        volumenTargetSalary.set(FormatUtil.formatInteger(volumenTarget.toInt()))

        var coberturaTendencia = 0.0
        var coberturaTarget = 0.0
        groupProductCoberturaRepository.getAllCoberturas()?.forEach {
            if(it?.remuneracionVariableTendencia != null)
                coberturaTendencia += it.remuneracionVariableTendencia
            if(it?.remuneracionVariableTarget != null)
                coberturaTarget += it.remuneracionVariableTarget
        }

        coberturaTendenciaSalary.set(FormatUtil.formatInteger(coberturaTendencia.toInt()))
        coberturaTargetSalary.set(FormatUtil.formatInteger(coberturaTarget.toInt()))

        // The totals come from the unrounded sums, so they can differ from the sum of the shown
        // parts. For example, 0.6 and 0.6 show as 0 and 0, while the total is 1.2, which shows as
        // 1.
        totalTendenciaSalary.set(FormatUtil.formatInteger((volumenTendencia + coberturaTendencia).toInt()))
        totalTargetSalary.set(FormatUtil.formatInteger((volumenTarget + coberturaTarget).toInt()))
    }

    companion object
}
