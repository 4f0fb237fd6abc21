package app.client.report;

/**
 * Binds injection to GestionVentasFragment. Builder is typed to the same fragment.
 */
public interface GestionVentasFragmentSubcomponent extends dagger.android.a_2<GestionVentasFragment> {

    interface Builder extends dagger.android.a_2.a_3<GestionVentasFragment> {}
}
