/*
 * Shows the fourth page of a four-page presentation and reports it to the host Apresentacao
 * activity. When the fragment becomes visible, it calls atualizaCheck(4) so the activity can mark
 * page 4 as current. Layout inflation is its only other work.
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

import br.com.telvivo.www.Apresentacao;
import br.com.telvivo.www.R;

public class FragmentApresentacao4 extends Fragment
{
    private View dialogView;

    private ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // With a null parent the XML root's layout parameters are not applied, and the supplied
        // container goes unused.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_apresentacao4, null);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.apresentacao_array, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        return dialogView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reports page number 4 to Apresentacao each time this fragment is shown. Any exception, such
     * as from a null activity while detached, is caught and ignored.
     */
    @Override
    public void setMenuVisibility(boolean visivel)
    {
        super.setMenuVisibility(visivel);

        if(visivel)
        {
            try
            {
                ((Apresentacao) getActivity()).atualizaCheck(4);
            }
            catch (Exception ex){}
        }
    }
}
