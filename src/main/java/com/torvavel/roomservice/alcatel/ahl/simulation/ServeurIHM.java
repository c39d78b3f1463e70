/*
 * Runs a simulation server in the background and gives it a small Swing window: the text typed in
 * the field is passed to serveurAhl.send with the type "EVENT" each time the button is clicked.
 * main sets the look and feel, then builds the window on the Swing event thread. The constructor
 * starts the server thread first, then lays out the frame, and registers a JVM shutdown hook that
 * prints an end message.
 */
package com.torvavel.roomservice.alcatel.ahl.simulation;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Interface graphique du serveur de simulation : permet de saisir et d'émettre des trames.
 */
public class ServeurIHM {

	private JFrame frame;
	private JTextField textField;
	private JButton button;
	
	private final ServeurAhl serveurAhl = new ServeurAhl();
	
	public static void main(String[] args) {
		try {
			// If this look and feel class cannot be loaded, for example outside Windows, the
			// exception is swallowed and the default look is kept.
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
		
		} catch (Exception e1) {
		}
		
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				new ServeurIHM();
			}
		});
	}
	
	/**
	 * Create the application.
	 */
	public ServeurIHM() {
		// The server runs on its own thread, so the window stays responsive; serveurAhl is shared
		// between that thread and the button listener.
		Thread t = new Thread(serveurAhl);
		t.start();
		
		frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		int wFrame = 800;
		int hFrame = 300;
		
		frame.setSize(new Dimension(wFrame, hFrame));
		
		int wScreen = (int)(Toolkit.getDefaultToolkit().getScreenSize().getWidth());
		int hScreen = (int)(Toolkit.getDefaultToolkit().getScreenSize().getHeight());
		// Centres the window: on a 1920x1080 screen the origin is ((1920-800)/2, (1080-300)/2) =
		// (560, 390).
		frame.setLocation((wScreen - wFrame) / 2, (hScreen - hFrame) / 2);
		
		frame.setResizable(true);
		frame.setTitle("Serveur AHL");
		// The frame is shown before its components are added, which is why validate and repaint
		// are called once the panel is in place.
		frame.setVisible(true);
		frame.getContentPane().setLayout(new FlowLayout(FlowLayout.LEFT));
		
		textField = new JTextField();
		textField.setPreferredSize(new Dimension(600, 30));
		
		
		button = new JButton();
		button.setText("Envoyer");
		button.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					System.out.println("test");
					String text = textField.getText();
					// Runs on the Swing event thread, so a slow send blocks the window until it
					// returns.
					serveurAhl.send(text, "EVENT");
				}
			}
		);
		
		JPanel panCmd = new JPanel();
		panCmd.setLayout(new FlowLayout(FlowLayout.LEFT));
		panCmd.add(textField);
		panCmd.add(button);
		
		frame.getContentPane().add(panCmd);
		frame.validate();
		frame.repaint();
		
		// The hook also runs when the window is closed, since EXIT_ON_CLOSE ends the JVM.
		Runtime.getRuntime().addShutdownHook(
			new Thread() {
				public void run() {
					onShutdown();
				}
			}
		);

	}
	
	private void onShutdown() {
		System.out.println("END APP");		
	}

}
