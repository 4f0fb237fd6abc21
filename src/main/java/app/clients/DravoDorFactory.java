package app.clients;

import com.fenmelor.pic.domain.AvanceClientsDailyUseCase;
import com.fenmelor.pic.domain.AvanceClientsMonthlyUseCase;

import ma.a_2;
import s9.c_2;

/**
 * Builds an AvanceClientViewModel from the monthly and daily use cases.
 */
public final class DravoDorFactory implements c_2<AvanceClientViewModel> {
    public final a_2<AvanceClientsMonthlyUseCase> monthlyUseCaseProvider;

    public final a_2<AvanceClientsDailyUseCase> dailyUseCaseProvider;

    public DravoDorFactory(a_2<AvanceClientsMonthlyUseCase> monthlyUseCaseProvider,
                          a_2<AvanceClientsDailyUseCase> dailyUseCaseProvider) {
        this.monthlyUseCaseProvider = monthlyUseCaseProvider;
        this.dailyUseCaseProvider = dailyUseCaseProvider;
    }

    @Override
    public AvanceClientViewModel get() {
        // Each call builds a new view model. The monthly provider is queried before the daily one,
        // following argument order.
        return newInstance(monthlyUseCaseProvider.get(), dailyUseCaseProvider.get());
    }

    /**
     * Equivalent to the constructor. It exists so callers can build the factory without naming it.
     */
    public static DravoDorFactory create(a_2<AvanceClientsMonthlyUseCase> monthlyUseCaseProvider, a_2<AvanceClientsDailyUseCase> dailyUseCaseProvider) {
        return new DravoDorFactory(monthlyUseCaseProvider, dailyUseCaseProvider);
    }

    public static AvanceClientViewModel newInstance(AvanceClientsMonthlyUseCase monthlyUseCase, AvanceClientsDailyUseCase dailyUseCase) {
        return new AvanceClientViewModel(monthlyUseCase, dailyUseCase);
    }
}
