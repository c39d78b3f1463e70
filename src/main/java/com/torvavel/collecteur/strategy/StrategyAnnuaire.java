/*
 * Resolves the subscriber for a ticket from a directory keyed by extension and acquisition source,
 * creating or replacing directory entries as the licence allows. resolveAbonnes cuts the surname
 * and first name out of the raw line using the positions in Formats, then looks up the existing
 * subscriber for the ticket's extension. If the name in the line differs, it marks the old entry
 * for purge and saves a new one. If no subscriber exists, it creates one, and in experimental mode
 * assigns levels from the automatic extension range. Every path records the chosen key on the
 * ticket through setIdcle, apart from the experimental early return.
 */
package com.torvavel.collecteur.strategy;

import com.torvavel.collecteur.LecteurData;
import com.torvavel.collecteur.When;
import com.torvavel.roomservice.SpringContextHolder;
import com.torvavel.vtp.metier.Formats;
import com.torvavel.vtp.metier.Parscript;
import com.torvavel.vtp.metier.Plageposteauto;
import com.torvavel.vtp.metier.exception.TorvavelException;
import com.torvavel.vtp.metier.service.IPlageposteautoService;
import com.torvavel.vtp.metier.stats.Abonnes;
import com.torvavel.vtp.metier.stats.Niveau1;
import com.torvavel.vtp.metier.stats.Niveau2;
import com.torvavel.vtp.metier.stats.Ticket;
import com.torvavel.vtp.metier.stats.service.IAbonnesService;
import com.torvavel.vtp.metier.stats.service.INiveauxService;

public class StrategyAnnuaire implements StrategyAbonnes
{
	/**
	 * Key given to a subscriber that is returned unsaved because no automatic extension range
	 * contains the ticket's extension.
	 */
	public static final int ID_INCONNU = -9999;
	/**
	 * Single shared instance; the constructor is private, so callers go through this field.
	 */
	public static StrategyAnnuaire INSTANCE = new StrategyAnnuaire();

	private StrategyAnnuaire()
	{
		super();
	}

	/**
	 * Synchronized on the shared instance, so lookups, purges and creations from concurrent
	 * tickets run one at a time.
	 */
	public synchronized Abonnes resolveAbonnes(String chaine, Ticket t, Formats f)
	{
		// Compares the licence's authorised extension count with the number of subscribers already
		// stored; once the stored count reaches the limit, only lookup is done, with no creation
		// or update.
		int nombrePosteAutorise = LecteurData.licence.getGeneral().getNbPostesAutorises();
		IAbonnesService service = (IAbonnesService) SpringContextHolder.getBean("abonnesService");
		int nombrePosteEnBase = service.getNombreAbonnes();

		// A null extension becomes an empty string so the directory lookups below always receive a
		// value.
		if (t.getPostetic() == null)
			t.setPostetic("");

		// Tickets with no operator, or operator 100, get no subscriber: key 0 and a null result.
		if (t.getOperateur() != null && t.getOperateur().intValue() != 100)
		{
			String nom = null;
			// Positions in Formats are 1-based and a zero position or length means the field is
			// absent; pos 5 with length 10 takes characters 4 to 13. A line shorter than
			// pos+length-1 makes substring throw.
			if (f.getXxnomlon().intValue() > 0 && f.getXxnompos().intValue() != 0)
				nom = chaine.substring(f.getXxnompos().intValue() - 1, f.getXxnompos().intValue() + f.getXxnomlon().intValue() - 1)
						.trim();
			// Dots become spaces, so "J.DURAND" reads as "J DURAND" and can be split below.
			if (nom != null)
				nom = nom.replaceAll("\\.", " ").trim();

			String prenom = null;
			if (f.getXxprenomlon().intValue() > 0 && f.getXxprenompos().intValue() != 0)
				prenom = chaine.substring(f.getXxprenompos().intValue() - 1, f.getXxprenompos().intValue() + f.getXxprenomlon().intValue()
						- 1).trim();
			if (prenom != null)
				prenom = prenom.replaceAll("\\.", " ").trim();

			// Avec passage en revue du nom si le prénom est absent
			if (nom != null && nom.length() > 0 && (prenom == null || prenom.equals("")))
			{
				// Only one name field filled: split it at its first space, e.g. nom "DURAND PAUL"
				// becomes nom "DURAND" and prenom "PAUL". The value is already trimmed, so a space
				// found is never at the ends.
				int indexEspace = nom.indexOf(" ");
				if (indexEspace > 0)
				{
					String first = nom.substring(0, indexEspace);
					if (indexEspace < nom.length() - 1)
					{
						prenom = nom.substring(indexEspace, nom.length()).trim();
						nom = first.trim();
					}
				}
			}
			else if (prenom != null && prenom.length() > 0 && (nom == null || nom.equals("")))
			{
				int indexEspace = prenom.indexOf(" ");
				if (indexEspace > 0)
				{
					String first = prenom.substring(0, indexEspace);
					if (indexEspace < prenom.length() - 1)
					{
						nom = prenom.substring(indexEspace, prenom.length()).trim();
						prenom = first.trim();
					}
				}
			}

			// Licence quota reached: return whatever is stored for this extension and source, with
			// key 0 when nothing is found.
			if (nombrePosteAutorise <= nombrePosteEnBase)
			{
				Abonnes abonne = service.getAbonnesParPost(t.getPostetic(), t.getSourceacqtic());
				if (abonne != null)
					t.setIdcle(abonne.getIdcle());
				else
					t.setIdcle(0);
				return abonne;
			}
			else
			{
				Abonnes abonne = service.getAbonnesParPost(t.getPostetic(), t.getSourceacqtic());
				if (abonne != null)
				{
					if ((nom != null && !nom.equals(""))
							|| (prenom != null && !prenom.equals("")))
					{
						// Stored names are trimmed before comparing, so padding alone does not
						// count as a change.
						if (abonne.getNom() != null)
							abonne.setNom(abonne.getNom().trim());
						if (abonne.getPrenom() != null)
							abonne.setPrenom(abonne.getPrenom().trim());
						
						// A change is acted on only when the dialled-from extension equals the
						// obtained extension; otherwise the existing subscriber keeps its name.
						if (nom != null && !nom.equals(abonne.getNom()) || prenom != null && !prenom.equals(abonne.getPrenom()))
						{
							if (t.getPostetic() != null && t.getPostetic().equals(t.getPobtenu()))
							{
								// The update filter from Parscript vetoes the directory change and
								// drops the ticket's subscriber entirely (key 0, null).
								if (Parscript.isFiltreMAJAnnuaire(t))
								{
									t.setIdcle(0);
									return null;							
								}
	
								// Mise à jour de l'annuaire
								// Annulation de l'ancien
								abonne.setApurger(2);
								try
								{
									service.mergeAbonnes(abonne);
								}
								catch (Exception e)
								{
									e.printStackTrace();
									t.setIdcle(abonne.getIdcle());
									return abonne;
								}
	
								// Création du nouveau
								Abonnes newAbonnes = creerAbonnes();
								newAbonnes.setNom(nom);
								newAbonnes.setPrenom(prenom);
								newAbonnes.setPoste(t.getPostetic());
								newAbonnes.setSourceacq(t.getSourceacqtic());
	
								try
								{
									// If saving the replacement fails, abonne still refers to the
									// old entry, so the ticket is charged to it.
									service.saveAbonnes(newAbonnes);
									abonne = newAbonnes;
								}
								catch (TorvavelException e)
								{
									e.printStackTrace();
								}
							}
						}
					}
					t.setIdcle(abonne.getIdcle());
				}
				else
				{
					// The same filter applies before creating a subscriber for an unknown
					// extension.
					if (Parscript.isFiltreMAJAnnuaire(t))
					{
						t.setIdcle(0);
						return null;							
					}
					
					// Création
					abonne = creerAbonnes();
					abonne.setNom(nom);
					abonne.setPrenom(prenom);
					abonne.setPoste(t.getPostetic());
					abonne.setSourceacq(t.getSourceacqtic());

					// In experimental mode, level 1 and level 2 come from the labels of the
					// automatic range holding the extension, reusing existing levels and creating
					// missing ones.
					if (LecteurData.modeExperimental)
					{
						// TEST SUR LE NOUVEAU SYSTEME EN EXPERIMENTATION
						// Initialisation du niveau 1 depuis la plage automatique
						IPlageposteautoService servicePlage = (IPlageposteautoService) SpringContextHolder.getBean("plageposteautoService");
						Plageposteauto plage = servicePlage.getPlageposteContenantPoste(t.getPostetic());
						if (plage == null)
						{
							// The ticket key is not set on this path and the subscriber is not
							// saved.
							abonne.setIdcle(ID_INCONNU);
							return abonne;
						}

						INiveauxService serviceNiveau = (INiveauxService) SpringContextHolder.getBean("niveauxService");

						Niveau1 niveau1 = serviceNiveau.getNiveau1ParLibSource(t.getSourceacqtic(), plage.getLibniv1());
						if (niveau1 != null)
						{
							Niveau2 niveau2 = serviceNiveau.getNiveau2ParLibSourceNiv1(t.getSourceacqtic(), plage.getLibniv2(), niveau1
									.getIdniv1());
							if (niveau2 != null)
							{
								abonne.setIdniv1(niveau1.getIdniv1());
								abonne.setIdniv2(niveau2.getIdniv2());
							}
							else
							{
								try
								{
									niveau2 = creerNiveau2(plage.getLibniv2(), niveau1, serviceNiveau);
									abonne.setIdniv1(niveau1.getIdniv1());
									abonne.setIdniv2(niveau2.getIdniv2());
								}
								catch (TorvavelException e)
								{
									// On failure the subscriber keeps the default levels "001" and
									// "001001" set by creerAbonnes.
									When.was(e.getMessage(), "ERREUR_INTERNE", e);
								}
							}
						}
						else
						{
							try
							{
								// A new level 1 is created with domain 0, then its level 2 under
								// it.
								niveau1 = creerNiveau1(plage.getLibniv1(), 0, t.getSourceacqtic(), serviceNiveau);
								Niveau2 niveau2 = creerNiveau2(plage.getLibniv2(), niveau1, serviceNiveau);

								abonne.setIdniv1(niveau1.getIdniv1());
								abonne.setIdniv2(niveau2.getIdniv2());
							}
							catch (TorvavelException e)
							{
								When.was(e.getMessage(), "ERREUR_INTERNE", e);
							}
						}
					}
					
					try
					{
						// If the save fails, the ticket gets key 0 and no subscriber.
						service.saveAbonnes(abonne);
					}
					catch (TorvavelException e)
					{
						e.printStackTrace();
						t.setIdcle(0);
						return null;
					}
					// Copies whatever key the subscriber holds after saveAbonnes.
					t.setIdcle(abonne.getIdcle());
				}
				return abonne;
			}
		}
		else
		{
			t.setIdcle(0);
			return null;
		}
	}

	/**
	 * Builds a terminal level 2 under niv1 with the same source. It first asks for an existing
	 * level-2 key of niv1 that can be reused; that record is merged (overwritten). Only when none
	 * exists is a new key requested and the record saved.
	 */
	private Niveau2 creerNiveau2(String libniv, Niveau1 niv1, INiveauxService serviceNiveaux) throws TorvavelException
	{
		Niveau2 n = new Niveau2();
		n.setLibelle(libniv);
		n.setApurger(0);
		n.setTerminal(1);
		n.setNiv1(niv1);
		n.setSourceacq(niv1.getSourceacq());

		boolean nouvelleId = false;

		String newCle = serviceNiveaux.getIdNiv2ExistantPourCreation(niv1.getIdniv1());

		if (newCle == null)
		{
			nouvelleId = true;
			newCle = serviceNiveaux.getIdNiv2NewPourCreation(niv1.getIdniv1());
		}

		n.setIdniv2(newCle);

		if (nouvelleId)
			serviceNiveaux.saveNiveau(n);
		else
			serviceNiveaux.mergeNiveau(n);

		return n;
	}
	
	/**
	 * Builds a two-level level 1 with a working day of 08:00 to 18:00 and page break on. It reuses
	 * an existing key by merging when one is offered, otherwise it saves under a newly issued key.
	 */
	private Niveau1 creerNiveau1(String libelleNiv, Integer idDomaine, Integer idSource, INiveauxService serviceNiveaux) throws TorvavelException
	{
		Niveau1 n = new Niveau1();
		n.setLibelle(libelleNiv);
		n.setApurger(0);
		n.setNbniv(2);
		n.setHeuredebjour("08:00");
		n.setHeurefinjour("18:00");
		n.setDomaine(idDomaine);
		n.setSautpage(1);
		n.setSourceacq(idSource);

		boolean nouvelleId = false;
		String newCle = serviceNiveaux.getIdNiv1ExistantPourCreation();

		if (newCle == null)
		{
			nouvelleId = true;
			newCle = serviceNiveaux.getIdNiv1NewPourCreation();
		}

		n.setIdniv1(newCle);

		if (nouvelleId)
			serviceNiveaux.saveNiveau(n);
		else
			serviceNiveaux.mergeNiveau(n);

		return n;
	}


	/**
	 * Default subscriber: every numeric code 0, levels "001" and "001001", empty internal key and
	 * attribute "LA". Callers fill in the name, extension and source.
	 */
	private Abonnes creerAbonnes() {
		Abonnes a = new Abonnes();
		a.setTypeabonne(0);
		a.setIdsite(0);
		a.setIdfonction(0);
		a.setIdgenre(0);
		a.setIdfrais(0);
		a.setIdlangue(0);
		a.setApurger(0);
		a.setFiltre(0);
		a.setIdniv1("001");
		a.setIdniv2("001001");
		a.setCleinterne("");
		a.setAttribut("LA");
		return a;
	}

	/**
	 * Prints 6, "Durand", 15 and 16 for the trimmed string "Durand     Paulo", the same
	 * first-space split used in resolveAbonnes.
	 */
	public static void main(String[] args)
	{
		String test = "           Durand     Paulo";

		test = test.replaceAll("\\.", " ").trim();

		System.out.println(test.indexOf(" "));
		System.out.println(test.substring(0, test.indexOf(" ")));

		System.out.println(test.indexOf("o"));

		System.out.println(test.length());
	}
}
