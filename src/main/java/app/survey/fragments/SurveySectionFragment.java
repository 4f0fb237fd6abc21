/*
 * Shows a survey section heading: it inflates the section layout and writes the title into its
 * text view. The title comes from the "title" argument when one is present; otherwise it keeps
 * whatever value the public field already holds.
 */
package app.survey.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenmelor.pic.R;

public class SurveySectionFragment extends Fragment {

    public String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_section, container, false);

        // A fragment created without an arguments Bundle throws NullPointerException here, because
        // getArguments is dereferenced without a check.
        if ((getArguments()).containsKey("title")) {
            // Only a present key overwrites the field, so a title set directly on the public field
            // survives when the Bundle has no "title" entry.
            title = (getArguments()).getString("title");
        }
        ((TextView) view.findViewById(R.id.tv_survey_section)).setText(title);

        return view;
    }
}
