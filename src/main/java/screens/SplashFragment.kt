/*
 * Builds the splash view, asks SplashViewModel.start whether a licence is stored, and fills
 * company, version and licence text from the view model. After a fixed delay it starts the next
 * screen and finishes the hosting activity, so back does not return to the splash.
 */
package screens

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.SplashFragmentBinding
import app.splash.SplashViewModel
import com.fenmelor.pic.R
import com.fenmelor.pic.home.HomeActivity
import com.fenmelor.pic.views.LicenseManager

/**
 * Shows logo, company, version and licence state, then opens Home when a licence is stored (with
 * the extras the splash was started with, such as the check-in notification's) or the licence
 * screen when none is.
 */
class SplashFragment : Fragment() {

    private lateinit var viewModel: SplashViewModel

    companion object {
        private const val SPLASH_MILLIS = 1500L

        @JvmStatic
        fun newInstance(): Fragment {
            return SplashFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this).get(SplashViewModel::class.java)
        val binding = SplashFragmentBinding.inflate(inflater, container, false)
        binding.setViewModel(viewModel)
        val root = binding.root
        // Called before empresa and version are read; its result decides both the licence text and
        // which screen opens next.
        val licensed = viewModel.start(requireContext())
        root.findViewById<TextView>(R.id.tvEmpresa).text = viewModel.empresa
        root.findViewById<TextView>(R.id.tvVersion).text = viewModel.version
        root.findViewById<TextView>(R.id.tvLicencia).setText(if (licensed) R.string.splash_licencia_activa else R.string.splash_sin_licencia)
        // The delayed step is posted on the root view, so it runs on the main thread once the
        // splash has been shown for the delay.
        root.postDelayed({ openNext(licensed) }, SPLASH_MILLIS)
        return root
    }

    private fun openNext(licensed: Boolean) {
        // The fragment may be detached when the delay ends; then no screen is opened.
        val activity = activity ?: return
        val next = if (licensed) Intent(activity, HomeActivity::class.java).putExtras(activity.intent)
        else Intent(activity, LicenseManager::class.java)
        startActivity(next)
        activity.finish()
    }
}
