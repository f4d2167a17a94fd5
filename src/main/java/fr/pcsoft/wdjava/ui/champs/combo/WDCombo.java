/*
 * Keeps a drop-down list's lines and its value, the 1-based index of the chosen line or 0, and
 * mirrors them into an Android Spinner built by creerVue. Values set by code are bounds-checked in
 * setValeur, and appliquerEtat moves the spinner's selection to match. A user choice goes the
 * other way: the item listener updates valeur and raises selectionLigne. positionAffichee, written
 * by both paths, lets the listener drop selections the code itself made. Many design-time setters
 * have empty bodies.
 */
package fr.pcsoft.wdjava.ui.champs.combo;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.cadre.Border;
import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.font.WDPolice;
import fr.pcsoft.wdjava.ui.utils.DrawConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Combo : une liste déroulante. Sa valeur est l'indice (à partir de 1) de la ligne sélectionnée, 0
 * sans sélection. Affecter sa valeur par programmation n'exécute pas selectionLigne ; seul le choix
 * d'une autre ligne par l'utilisateur l'exécute.
 */
public class WDCombo extends ComponentWithName
{
	/** La largeur du bouton qui ouvre la liste, à droite de la combo (en pixels). */
	public static final int BUTTON_WIDTH = DrawConstants.toPixels(24f, 3);

	/**
	 * The adapter is built on this same list, so lines loaded by setContenuInitial show once
	 * appliquerEtat calls notifyDataSetChanged.
	 */
	private final List<String> lignes = new ArrayList<>();
	private int valeur;
	/**
	 * The 0-based spinner position last set by code or last reported by the listener; the listener
	 * compares against it to tell code-made selections from user ones.
	 */
	private int positionAffichee;
	private WDPolice policeElement;

	/**
	 * Les lignes de la combo, séparées par des retours à la ligne.
	 */
	public void setContenuInitial(String contenu)
	{
		lignes.clear();
		// An empty string gives no lines rather than one empty line; lines are split on CRLF only,
		// so a bare LF stays inside a line.
		if (!contenu.isEmpty())
			lignes.addAll(Arrays.asList(contenu.split("\r\n")));
	}

	/**
	 * Style des lignes : leur couleur et leur police.
	 */
	public void setStyleElement(int couleur, int couleurFond, WDPolice police, int hauteur)
	{
		// The colour and font are applied to each row by styler when the adapter builds its views.
		setCouleur(couleur);
		policeElement = police;
	}

	/**
	 * Le choix d'une ligne exécute selectionLigne.
	 */
	public void activerEcouteurSelection()
	{
	}

	// Paramètres de conception qui ne changent pas la liste déroulante d'Android ici.

	public void setRectCompPrincipal(int x, int y, int largeur, int hauteur)
	{
	}

	public void setValeurInitiale(String valeur)
	{
	}

	public void setCadrageHorizontal(int cadrage)
	{
	}

	public void setTriee(boolean triee)
	{
	}

	public void setRetourneValeurProgrammation(boolean retourneValeur)
	{
	}

	public void setStyleLibelle(int couleur, WDPolice police, int couleurFond, int ombre, int couleurOmbre)
	{
	}

	public void setCadreExterieur(Border cadre, int gauche, int haut, int droite, int bas)
	{
	}

	public void setCadreInterne(Border repos, Border survol, Border enfonce, Border grise, Border focus)
	{
	}

	public void setStyleSelection(int couleur, int couleurFond, WDPolice police)
	{
	}

	public void setStyleBouton(Border repos, Border survol, Border enfonce, Border grise, Border focus, int c1, int c2, int c3, int c4, int c5)
	{
	}

	public void setParamSaisieObligatoire(boolean obligatoire)
	{
	}

	public void setParamErreurSaisieObligatoire(String message, boolean b1, boolean b2, boolean b3)
	{
	}

	public void setParamIndicationSaisieObligatoire(boolean b1, boolean b2, boolean b3)
	{
	}

	public void setStyleChampErreurSaisieObligatoire(Border cadre, Object fond, int couleur, int couleurFond)
	{
	}

	public void setStyleLibelleErreurSaisieObligatoire(int couleur, WDPolice police)
	{
	}

	public void setStylePictoErreurSaisieObligatoire(int picto, int position)
	{
	}

	public void setStyleChampIndicationSaisieObligatoire(Border cadre, Object fond, int couleur, int couleurFond)
	{
	}

	public void setStyleLibelleIndicationSaisieObligatoire(int couleur, WDPolice police)
	{
	}

	public void setStylePictoIndicationSaisieObligatoire(int picto, int position)
	{
	}

	// ------------------------------------------------------------ valeur

	@Override
	public boolean isNumerique()
	{
		// Numeric, so the value is read as the line index rather than as the line text.
		return true;
	}

	@Override
	public double getDouble()
	{
		return valeur;
	}

	@Override
	public String getString()
	{
		return String.valueOf(valeur);
	}

	@Override
	public void setValeur(WDObjet v)
	{
		setValeur(v.getLong());
	}

	@Override
	public void setValeur(String v)
	{
		// The parsed number goes through the same bounds check as any other value.
		setValeur((long) parseNombre(v));
	}

	@Override
	public void setValeur(long v)
	{
		// Out-of-range values become 0 rather than being clamped: with 3 lines, 2 stays 2 while 5
		// and -1 give 0; a long beyond int range also gives 0 before the cast, so it cannot wrap.
		valeur = v >= 1 && v <= lignes.size() ? (int) v : 0;
		appliquer();
	}

	// ------------------------------------------------------------ vue

	@Override
	protected View creerVue(Context context)
	{
		Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
		// Both the closed view and each drop-down row pass through styler, so they share the same
		// colour and font.
		spinner.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, lignes)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				return styler(super.getView(position, convertView, parent));
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent)
			{
				return styler(super.getDropDownView(position, convertView, parent));
			}
		});
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The Spinner also reports selections made by code; e.g. with valeur 0,
				// positionAffichee is 0, so the spinner's selection of row 0 is dropped and valeur
				// stays 0.
				if (position == positionAffichee)
					return;
				positionAffichee = position;
				// Position 0 becomes value 1, matching the 1-based value.
				valeur = position + 1;
				evenement(WDCombo.this::selectionLigne);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		return spinner;
	}

	private View styler(View ligne)
	{
		if (ligne instanceof TextView)
		{
			TextView texte = (TextView) ligne;
			// With SANS_COULEUR the row keeps its layout's own text colour.
			if (couleur != SANS_COULEUR)
				texte.setTextColor(toCouleurAndroid(couleur));
			if (policeElement != null)
			{
				texte.setTypeface(policeElement.getTypeface());
				// The font's getTaille is applied in scale-independent pixels.
				texte.setTextSize(TypedValue.COMPLEX_UNIT_SP, policeElement.getTaille());
			}
		}
		return ligne;
	}

	@Override
	protected void appliquerEtat(View v)
	{
		super.appliquerEtat(v);
		Spinner spinner = (Spinner) v;
		// Value 0 also maps to position 0; valeur 3 gives position 2. Setting this before
		// setSelection lets the listener drop the callback that follows.
		positionAffichee = Math.max(0, valeur - 1);
		// The size check skips setSelection when the list is empty or has fewer lines than the
		// value.
		if (spinner.getSelectedItemPosition() != positionAffichee && positionAffichee < lignes.size())
			spinner.setSelection(positionAffichee);
		((ArrayAdapter<?>) spinner.getAdapter()).notifyDataSetChanged();
	}
}
