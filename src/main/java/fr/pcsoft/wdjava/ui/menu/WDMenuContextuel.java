package fr.pcsoft.wdjava.ui.menu;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import fr.pcsoft.wdjava.ui.champs.ComponentWithName;
import fr.pcsoft.wdjava.ui.font.WDPolice;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu contextuel d'un champ : ses options, ouvertes en menu déroulant sous le champ.
 */
public class WDMenuContextuel extends ComponentWithName
{
	private final List<WDOptionMenu> options = new ArrayList<>();

	/**
	 * Déclare les options du menu (appelé par initialiserObjet).
	 */
	public void initialiserSousObjets()
	{
	}

	public void ajouterMenu(WDOptionMenu option)
	{
		options.add(option);
	}

	public boolean isModeActionBar()
	{
		return false;
	}

	public void setTitreMenu(String titre)
	{
		// The menu title is stored as the label of the component.
		setLibelle(titre);
	}

	/**
	 * Le style des options (couleurs et police) : le menu déroulant d'Android garde le sien.
	 */
	public void setStyleOptionRepos(int couleur, int couleurFond, WDPolice police)
	{
	}

	public void setStyleOptionSurvol(int couleur, int couleurFond, WDPolice police)
	{
	}

	/**
	 * Ouvre le menu sous la vue donnée ; choisir une option exécute son code.
	 */
	public void ouvrir(View ancre)
	{
		PopupMenu popup = new PopupMenu(ancre.getContext(), ancre);
		for (int i = 0; i < options.size(); i++)
			if (options.get(i).isVisible())
				popup.getMenu().add(0, i, i, options.get(i).getLibelle());
		popup.setOnMenuItemClickListener(item -> {
			// Depends on options staying the same while the popup is open.
			options.get(item.getItemId()).choisir();
			return true;
		});
		popup.show();
	}

	@Override
	protected View creerVue(Context context)
	{
		// No view of its own; the menu opens on another view given to ouvrir.
		return null;
	}
}
