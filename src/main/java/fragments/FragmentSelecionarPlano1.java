/*
 * Inflates the first page of the plan-selection pager and gives its one button the job of moving
 * the hosting SelecionarPlano activity's pager to the next page. The spinner adapter is built from
 * the plano_array resource, and the lifecycle overrides below only call their superclass.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import br.com.telvivo.www.R;
import br.com.telvivo.www.SelecionarPlano;

public class FragmentSelecionarPlano1 extends Fragment {

    private View dialogView;
    private ViewPager viewPager;
    private Button btnVerPlanos;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             Bundle savedInstanceState) {

        // The layout comes from the activity's inflater with a null parent, so the container's
        // layout parameters are not applied to the root view at inflation time.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_selecionar_plano1, null);

        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.plano_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        btnVerPlanos = (Button) dialogView.findViewById(R.id.btnVerPlanos);
        btnVerPlanos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SelecionarPlano)getActivity()).mViewPager.setCurrentItem(1);
            }
        });

        return dialogView;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



}
