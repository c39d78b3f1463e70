/*
 * Builds a Swing window for composing a subscriber record, sending it as a frame over TCP, and
 * keeping named copies on disk. The send and save buttons copy the form fields into an
 * AbonneSigems. Sending formats that record with TrameFormat, exchanges it on a worker thread
 * through ClientTcpSigems, and parses the reply with Trame for display in the console area. Saved
 * records are serialized files under SAVE_DIR; refreshPersons reloads them into the left-hand list
 * after each save or delete, and selecting one copies it back into the form. The constructor must
 * build the edit panel before the saved-list panel, because the latter fills the form's combo and
 * type list.
 */
package com.torvavel.roomservice.frontoffice.sigems;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ClientSigemsIhm {

	private JFrame frame;
	
	/**
	 * Read-only log of sent and received frames, written only through appendConsole so that every
	 * update runs on the event thread.
	 */
	private JTextArea consoleArea;
	private Container contentPane;

    /**
     * Server address and port are read at each send, so an edit takes effect on the next exchange
     * without restarting.
     */
    private JTextField ipField = new JTextField("127.0.0.1");
    private JTextField portField = new JTextField("18701");
    
    private JTextField libelleField = new JTextField("");
	private JTextField idDossierField = new JTextField("");
	private JTextField nomField = new JTextField("");
	private JTextField prenomField = new JTextField("");
	private JTextField serviceField = new JTextField("");
	private JTextField acompteField = new JTextField("75.00");
	private JTextField chambreField = new JTextField("");
	
	/**
	 * Transaction codes offered for the frame; buildEditionPanel fills it with six codes and
	 * selects the first by default.
	 */
	private JList typeList = new JList();
    private DefaultListModel typeModel = new DefaultListModel();
    
	private JButton sendButton = new JButton("Envoyer");
	private JScrollPane consoleScroll;  
	private List<JButton> buttons = new ArrayList<JButton>();
	
	private JButton saveButton = new JButton("Sauver");
	private JButton deleteButton = new JButton("Supprimer");
	
	private JComboBox genreCombo;
	private String defaultHost= "127.0.0.1";
	private int defaultPort=18701;
	
	 /**
	  * Relative to the working directory; the constructor creates it if it is absent, and each
	  * saved record is one .ser file in it.
	  */
	 private static final String SAVE_DIR = "./SAUVEGARDE SIGEMS";
	 /**
	  * Holds the AbonneItem entries built by loadAbos, one per saved file.
	  */
	 private JList personList = new JList();
	 private DefaultListModel personModel = new DefaultListModel();
	
	/**
	 * Constructing the window throws if the save directory cannot be created, and the frame is
	 * then never shown.
	 */
	public static void main(String args[]) throws Exception{
		ClientSigemsIhm ihm = new ClientSigemsIhm();
		ihm.getFrame().setVisible(true);
	}
	
	private void initConsole(){
		// Creating the text area where the exchanged frames will be displayed:
		consoleArea = new JTextArea(20, 10);
		consoleArea.setEditable(false);
		consoleArea.setAutoscrolls(true);
		consoleScroll = new JScrollPane(consoleArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		consoleScroll.setAutoscrolls(true);
		// Add the scrollpane to the content panel:
		contentPane.add(consoleScroll, BorderLayout.SOUTH);		
	}
	
	/**
	 * Replaces the list contents with a fresh read of the save directory, so after each save or
	 * delete the list mirrors the files on disk.
	 */
	public void refreshPersons(){
		personModel.removeAllElements();
		for (AbonneItem person : loadAbos()) {
			personModel.addElement(person);
		}		
	}
	
	
	private void buildEditionPanel(){
		// Zero rows and six columns, so the grid adds a row for every three label/field pairs: the
		// seven pairs below make 14 components, which fill three rows of 6, 6 and 2.
		GridLayout gl=new GridLayout(0, 6);
		JPanel panelEditions = new JPanel();
		BoxLayout bx=new BoxLayout(panelEditions, BoxLayout.Y_AXIS);
		panelEditions.setLayout(bx); 
		JPanel panelLegende = new JPanel();
		JPanel panelEdition1 = new JPanel();
		JPanel panelEdition2 = new JPanel();
		
		panelEdition1.setLayout(gl);
		panelEdition1.add(new JLabel("ID dossier:", SwingConstants.RIGHT));
		panelEdition1.add(idDossierField);
		
		panelEdition1.add(new JLabel("Nom:", SwingConstants.RIGHT));
		panelEdition1.add(nomField);
		
		panelEdition1.add(new JLabel("Prenom:", SwingConstants.RIGHT));
		panelEdition1.add(prenomField);
		
		panelEdition1.add(new JLabel("Genre:", SwingConstants.RIGHT));
		// The last entry is three spaces, matching the three-character width of the genre field in
		// Trame.
		Object[] genres ={"MR", "MME", "MLE","   "};
		genreCombo = new JComboBox(genres);
		panelEdition1.add(genreCombo);
		
		panelEdition1.add(new JLabel("Acompte:", SwingConstants.RIGHT));
		panelEdition1.add(acompteField);
		
		panelEdition1.add(new JLabel("Chambre:", SwingConstants.RIGHT));
		panelEdition1.add(chambreField);
		
		panelEdition1.add(new JLabel("Service:", SwingConstants.RIGHT));
		panelEdition1.add(serviceField);
 
		typeModel.addElement(new String("ENH"));
		typeModel.addElement(new String("SOH"));
		typeModel.addElement(new String("LEH"));
		typeModel.addElement(new String("CRH"));
		typeModel.addElement(new String("MOH"));
		typeModel.addElement(new String("TFH"));
		// Only one code is used: getSelectedValue returns the first selected value even when an
		// interval is selected.
		typeList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		typeList.setLayoutOrientation(JList.VERTICAL);
		typeList.setVisibleRowCount(1);
		typeList.setModel(typeModel);
		// Index 0 is selected so that a send made without touching the list still carries a code.
		typeList.setSelectedIndex(0);
		JScrollPane listScroller = new JScrollPane(typeList);
	    listScroller.setPreferredSize(new Dimension(75, 90));
	    

	    // Copies the form into a new AbonneSigems and passes it to sendTrame; the save button
	    // performs the same copy but calls saveAbo.
	    sendButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				String iddossier = idDossierField.getText();
				String nom = nomField.getText();	
				String prenom=prenomField.getText();
				String genre=(String)genreCombo.getSelectedItem();
				String valeur=acompteField.getText();
				String chambre=chambreField.getText();
				String typeTrans = (String)typeList.getSelectedValue();
				String service= serviceField.getText();
				System.out.println("iddossier="+iddossier);
				System.out.println("typeTrans="+typeTrans);
				AbonneSigems abonne = new AbonneSigems();
				abonne.idDossier(iddossier);
				abonne.setNom(nom);
				abonne.setPrenom(prenom);
				abonne.genre(genre);
				abonne.valeur(valeur);
				abonne.chambre(chambre);
				abonne.service(service);
				abonne.typeTransaction(typeTrans);
				sendTrame(abonne);			
			}		
		});
	    
	    deleteButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Nothing happens when no saved entry is selected.
				AbonneItem aboSave = (AbonneItem)personList.getSelectedValue();
				if (aboSave==null){
					return;
				}
				String fichierSer = aboSave.libelle();
				// The entry's libelle() is taken as the file name inside the save directory; the
				// list is reloaded afterwards, so an entry whose file could not be deleted stays
				// visible.
				File file = new File(SAVE_DIR+"/"+fichierSer);
				file.delete();
				refreshPersons();		
			}		
		});
	    
	    JLabel legendeCommande = new JLabel("ENH = Arrivé, SOH = Départ, LEH = Lecture compte, CRH = Cr\ufffddit\ufffd, MOH = Modifié nom,prénom et genre, TFH = Transfert");
	    panelLegende.add(legendeCommande);
	    	    
		panelEdition2.add(listScroller);
		panelEdition2.add(sendButton);
		// Stacked top to bottom: server address, record fields, type list with the send button,
		// then the legend.
		panelEditions.add(buildServerPanel());
		panelEditions.add(panelEdition1);
		panelEditions.add(panelEdition2);
		panelEditions.add(panelLegende);
		contentPane.add(panelEditions, BorderLayout.CENTER);
	}
	

	
	
	private void buildSavedListPanel(){
		// The first saved record, if any, is loaded into the form here because the selection
		// listener is attached only after setSelectedIndex(0), so that initial selection sends it
		// no event.
		refreshPersons();
		if (personModel!=null && personModel.size()>0){
			AbonneItem person = (AbonneItem)personModel.get(0);
			fillForm(person.abonne());
		}
		
	    personList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
	    personList.setLayoutOrientation(JList.VERTICAL);
	    personList.setVisibleRowCount(1);
	    personList.setModel(personModel);
	    personList.setSelectedIndex(0);
	    // Any later change of selection copies the chosen record into the form, replacing unsaved
	    // edits.
	    personList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent event) {
				AbonneItem person = (AbonneItem)personList.getSelectedValue();
				if (person!=null){
					fillForm(person.abonne());
				}
			}
		});
	    saveButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				String iddossier = idDossierField.getText();
				String nom = nomField.getText();	
				String prenom=prenomField.getText();
				String genre=(String)genreCombo.getSelectedItem();
				String valeur=acompteField.getText();
				String chambre=chambreField.getText();
				String typeTrans = (String)typeList.getSelectedValue();
				String service= serviceField.getText();
				System.out.println("iddossier="+iddossier);
				System.out.println("typeTrans="+typeTrans);
				AbonneSigems abonne = new AbonneSigems();
				abonne.idDossier(iddossier);
				abonne.setNom(nom);
				abonne.setPrenom(prenom);
				abonne.genre(genre);
				abonne.valeur(valeur);
				abonne.chambre(chambre);
				abonne.service(service);
				abonne.typeTransaction(typeTrans);
				saveAbo(abonne);			
			}		
		});	    
	    JPanel panelGauche = new JPanel();
	    JPanel panelGaucheTExte = new JPanel();
	    panelGauche.setLayout(new BoxLayout(panelGauche, BoxLayout.Y_AXIS));
	    JScrollPane listScroller = new JScrollPane(personList);
	    listScroller.setPreferredSize(new Dimension(130, 90));
	    listScroller.setSize(new Dimension(130, 90));
	    panelGauche.add(listScroller);
	    panelGauche.add(saveButton);
	    // Optional file name for the next save; if it is left empty, saveAbo derives a name from
	    // the record.
	    panelGaucheTExte.add(libelleField);
	    libelleField.setPreferredSize(new Dimension(75, 20));
	    panelGauche.add(panelGaucheTExte);
		panelGauche.add(deleteButton);
		contentPane.add(panelGauche, BorderLayout.WEST);
	}
	
	
	
	public ClientSigemsIhm() throws Exception{
		
		// mkdir creates only the last directory level; if it fails, construction ends with an
		// exception.
		File repSigemsAbonne = new File(SAVE_DIR);
		if (!repSigemsAbonne.exists()){
			boolean ok= repSigemsAbonne.mkdir();
			if (!ok){
				throw new Exception("IMPOSSIBLE DE CREER LE REPEROIRE DE SAUVEGARDE SIGMES");
			}
		}
		// Creating the main frame:
		frame = new JFrame();
		frame.setPreferredSize(new Dimension(800, 600));
		frame.setSize(frame.getPreferredSize());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		contentPane = frame.getContentPane();
		
		// Order matters: contentPane must already be set, and buildEditionPanel must run before
		// buildSavedListPanel, whose fillForm uses genreCombo and the type list created there.
		initConsole();
		buildEditionPanel();
		buildSavedListPanel();
	}
	
	/**
	 * Called from the worker thread in sendTrame, so the update is queued with invokeLater; queued
	 * runs execute in submission order, so lines appear in the order they were appended.
	 */
	public void appendConsole(final String valeur){
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				String txtConsole= consoleArea.getText();
				// Each value is preceded by a line break, so the console starts with an empty
				// line.
				txtConsole+= "\r\n"+ valeur;
				consoleArea.setText(txtConsole);
				// Moving the caret near the end keeps the newest text in view; the text is never
				// empty at this point because at least the line break was added.
				consoleArea.setCaretPosition(consoleArea.getText().length() - 1);
			}
		});
	}

	public JFrame getFrame() {
		return frame;
	}
	
	public void setFrame(JFrame newFrame){
		this.frame =newFrame;
	}


	
	
	/**
	 * A non-numeric port throws NumberFormatException on the event thread before the worker
	 * starts, so nothing reaches the console.
	 */
	private void sendTrame(AbonneSigems abonne){
		TrameFormat request= new TrameFormat(abonne);
		final String trameSend = request.toTrame(); 
		final String adresseServeur = ipField.getText();
		final int portServeur=Integer.parseInt(portField.getText());
		
		// Connecting and waiting for the reply can block until the socket timeout, so the exchange
		// runs off the event thread; each send opens and closes its own connection.
		new Thread(new Runnable() {
			@Override
			public void run() {
				appendConsole("--------------------------------------\r\n");			
				appendConsole("ENVOIE: "+trameSend);
				String reponse="";
				try {
					ClientTcpSigems cs;
					cs = new ClientTcpSigems(adresseServeur, portServeur);
					try {
						reponse= cs.send(trameSend);
					} finally {
						cs.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					reponse=e.getMessage();
				}
				appendConsole("RECEPTION: "+reponse);
				// Trame parses only a 120-character reply that starts with a carriage return and
				// ends with a line feed; for anything else, such as N/A or an error message, every
				// getter returns null and the summary shows null values.
				Trame trame = new Trame(reponse);
		        String nom =trame.getNom(); 
		        String prenom=trame.getPrenom(); 
		        String genre=trame.getGenre(); 
		        String iddossier= trame.getIdDossier();
		        String sda= trame.getSda();
		        String debit = trame.getDebit();
		        String chambre=trame.getChambre();
		        String service=trame.getService();
		        String typetransac = trame.getTypeTransaction();
		        String valeur = trame.getValeur();
		        String credit = trame.getCredit();
		        String code = trame.getCode();				
				appendConsole("id dossier="+iddossier+", nom="+nom+", prenom="+prenom+", genre="+genre+"\r\n"
		                + "chambre="+chambre+", sda="+sda+", code="+code+", service="+service+"\r\n"
		                + "Type transcation="+typetransac+", solde="+valeur+", credit="+credit+", debit="+debit);		
				appendConsole("--------------------------------------\r\n");
			}
		}).start();			
	}
	
	/**
	 * Sets every record field of the form from the saved record; libelleField keeps its current
	 * text.
	 */
	private void fillForm(AbonneSigems abonne){
		nomField.setText(abonne.getNom());
		prenomField.setText(abonne.getPrenom());
		genreCombo.setSelectedItem(abonne.genre());
		acompteField.setText(abonne.valeur());	
		idDossierField.setText(abonne.idDossier());
		chambreField.setText(abonne.chambre());
		serviceField.setText(abonne.service());
		// Passing true scrolls the one-row type list to the matching code.
		typeList.setSelectedValue(abonne.typeTransaction(), true);
	}
	
	private JPanel buildServerPanel(){
		JPanel panelParaServeur= new JPanel();
		panelParaServeur.add(new JLabel("IP serveur:", SwingConstants.RIGHT));
		panelParaServeur.add(ipField);
		
		panelParaServeur.add(new JLabel("Port serveur:", SwingConstants.RIGHT));
		panelParaServeur.add(portField);
		return panelParaServeur;		
	}
	
	/**
	 * Example: with an empty name field and nom DUPONT, prenom ALEXANDRE and type ENH, the record
	 * is written to DUPONT ALEXANDRE ENH.ser, and an existing file with that name is overwritten.
	 */
	public void saveAbo(AbonneSigems abonne){
		String libelle=libelleField.getText();
		if (libelle==null || libelle.isEmpty()){
			libelle=abonne.getNom()+" "+abonne.getPrenom()+" "+abonne.typeTransaction();
		}
		try {
			  FileOutputStream fichier = new FileOutputStream(SAVE_DIR+"/"+libelle+".ser");
			  try {
				  // writeObject requires AbonneSigems to be serializable; otherwise the resulting
				  // NotSerializableException, an IOException, is only printed.
				  ObjectOutputStream oos = new ObjectOutputStream(fichier);
				  oos.writeObject(abonne);
				  oos.flush();
				  oos.close();
			  } finally {
				  fichier.close();
			  }
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The list is reloaded even after a write error.
			refreshPersons();
	}
	
	/**
	 * Reads every .ser file in the save directory, in the order File.list returns them, which is
	 * unspecified; each record keeps its file name so that delete can find the file.
	 */
	public List<AbonneItem> loadAbos(){
		List<AbonneItem> abos = new ArrayList<AbonneItem>();
		try {
			File repf= new File(SAVE_DIR);
			String[] reps = repf.list(new FilenameFilter() {				
				@Override
				public boolean accept(File dir, String name) {
					if (name.endsWith(".ser"))
						return true;
					return false;
				}
			});
			for (String rep : reps) {
				FileInputStream fichier = new FileInputStream(SAVE_DIR+"/"+rep);
				try {
					ObjectInputStream ois = new ObjectInputStream(fichier);
					AbonneSigems personne = (AbonneSigems) ois.readObject();
					abos.add(new AbonneItem(personne, rep));
					ois.close();
				} finally {
					fichier.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}catch (java.lang.ClassNotFoundException e) {
			e.printStackTrace();
		}
		return abos;
	}
}
