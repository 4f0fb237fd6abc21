/*
 * Builds AvanceClientViewModel objects for Dagger. get() pulls the monthly and then the daily use
 * case from the two stored providers and hands them to newInstance, which calls the view model's
 * two-argument constructor. create wraps two providers in a new factory, and newInstance builds a
 * view model straight from use cases that are already resolved.
 */
package app.clients;

import com.fenmelor.pic.domain.AvanceClientsDailyUseCase;
import com.fenmelor.pic.domain.AvanceClientsMonthlyUseCase;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class DravoDorFactory implements Factory<AvanceClientViewModel> {
    public final Provider<AvanceClientsMonthlyUseCase> monthlyUseCaseProvider;

    public final Provider<AvanceClientsDailyUseCase> dailyUseCaseProvider;

    public DravoDorFactory(Provider<AvanceClientsMonthlyUseCase> monthlyUseCaseProvider,
                          Provider<AvanceClientsDailyUseCase> dailyUseCaseProvider) {
        this.monthlyUseCaseProvider = monthlyUseCaseProvider;
        this.dailyUseCaseProvider = dailyUseCaseProvider;
    }

    @Override
    public AvanceClientViewModel get() {
        // Both providers are asked on every call, and each get() constructs a new view model.
        return newInstance(monthlyUseCaseProvider.get(), dailyUseCaseProvider.get());
    }

    public static DravoDorFactory create(Provider<AvanceClientsMonthlyUseCase> monthlyUseCaseProvider, Provider<AvanceClientsDailyUseCase> dailyUseCaseProvider) {
        return new DravoDorFactory(monthlyUseCaseProvider, dailyUseCaseProvider);
    }

    public static AvanceClientViewModel newInstance(AvanceClientsMonthlyUseCase monthlyUseCase, AvanceClientsDailyUseCase dailyUseCase) {
        return new AvanceClientViewModel(monthlyUseCase, dailyUseCase);
    }
}
