/*
 * Lets a user type a frame body and send it. On a click, the text is wrapped with STX, a checksum
 * and ETX, then handed to the Raised listener given at construction. The constructor sizes and
 * centres the window, builds the components and registers a shutdown hook that calls onShutdown.
 */
package com.torvavel.roomservice.alcatel.ohl.simulation;

import com.torvavel.vtp.metier.util.Project;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ServerWindow extends JFrame
{
	private Raised listener = null;
	
	public ServerWindow(Raised listener)
	{
		this.listener = listener;
		
		/*--- CREATION DE LA FRAME ---*/
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		//SIZE
		int wFrame = 900;
		int hFrame = 200;
		setSize(new Dimension(wFrame, hFrame));
		
		// LOCATION
		int wScreen = (int) (Toolkit.getDefaultToolkit().getScreenSize().getWidth());
		int hScreen = (int) (Toolkit.getDefaultToolkit().getScreenSize().getHeight());
		// Centres the fixed 900x200 frame: on a 1920x1080 screen the corner lands at (510, 440).
		setLocation( (wScreen-wFrame) / 2, (hScreen-hFrame) / 2);		
		setResizable(false);		
		setTitle("Serveur IHM");
		
		/*--- CREATION DES COMPOSANTS ---*/
		initComponents();
		
		// The hook runs onShutdown when the JVM exits; that method does nothing here.
		Runtime.getRuntime().addShutdownHook(new Thread() 
		{
		    public void run() 
		    { 
		    	onShutdown();
		    }
		});
	}	
	
	public void onShutdown() {}
	
	/**
	 * Field initializers run before the constructor body, so these components already exist when
	 * the constructor calls initComponents.
	 */
	JTextField inputField = new JTextField();
	JButton sendButton = new JButton();
	
	public void initComponents()
	{
		inputField.setPreferredSize(new Dimension(700, 25));
		sendButton.setText("envoyer");
		sendButton.addActionListener(new ActionListener()
		{
			@Override public void actionPerformed(ActionEvent e)
			{
				String trame = inputField.getText();
				
				if(trame == null || trame.trim().isEmpty())
					return;
				listener.Raised(buildFrame(trame));
			}
		});
		
		JPanel panelConnect = new JPanel();
		getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT));

		
		getContentPane().add(panelConnect);

		panelConnect.add(inputField);
		panelConnect.add(sendButton);
		
		panelConnect.setLayout(new FlowLayout(FlowLayout.LEFT));
	}
	
	/**
	 * Construit une trame automatiquement
	 * @param trame
	 * @return
	 */
	private String buildFrame(String trame)
	{
		// Bodies of two characters or fewer are returned as they are, without STX, checksum or
		// ETX.
		if(trame == null || trame.length() <= 2)
			return trame;
		
		char STX = 0x02;
    char ETX = 0x03;		
    
  	String crc = "";   

  	crc = checksum(trame);   	
  	crc = Project.Raised(crc, 2, Project.Alignement.DROITE, '0');
  	
  	trame = STX + trame + crc + ETX;
  	
  	return trame;
	}
	
	/**
	 * checksum de la trame
	 * @param trame
	 * @return
	 */
	private String checksum(String trame)
	{
		int total = 0;
		// XORs every character: i=0 seeds total with the first one, then each pass XORs in the
		// next, so "AB" gives 0x41^0x42 = 0x03.
		for(int i = 0; i < trame.length(); i++)
		{
    	if(i == 0)
    	{
    		char c1 = trame.charAt(i);
    		total = (int) c1;
    	}
    	if (i+1 <=  trame.length()-1)    	
    	{
    		char c2 = trame.charAt(i + 1);
    		int dc2 = (int)(c2);
    		total = total ^ dc2;
    	}
	  }
		
		// toHexString adds no leading zero, so 0x03 becomes "3".
		String hex = Integer.toHexString(total);
		
		hex = hex.toUpperCase();
		
		return hex;
	}	
}
