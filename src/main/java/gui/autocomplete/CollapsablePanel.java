/*
 * Builds a demo window of three foldable form panels, one of which holds a JAutoComplete field fed
 * by 100000 random items through a ranked matcher. The nested SwingInterval is the timer
 * FoldablePanel uses. Tasks are queued on it and a null entry marks the end. schedule then starts
 * a worker thread that sleeps between entries and hands each one to the event dispatch thread in
 * queue order. The worker keeps running until it takes a null, so each SwingInterval needs finish
 * or cancel.
 */
package gui.autocomplete;

import quarovan.misc.gui.ComponentUtil;
import quarovan.misc.gui.UserIO;
import quarovan.text.Text;
import quarovan.util.HighLevel;
import quarovan.util.concur.ConcurrentQueue;

import gui.grideditor.Spacer;
import gui.layout.ColumnLayoutManager;
import gui.layout.RowLayoutManager;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class CollapsablePanel {

	public static void main(String[] args) {
		UserIO.setSystemLookAndFeel();

		JPanel userPanel = new JPanel();
		{
			userPanel.setLayout(new RowLayoutManager());
			userPanel.add(new JLabel("Enter your username:                                "));
			userPanel.add(new JTextField(""), "fill");
			userPanel.add(new Spacer(8));
			userPanel.add(new JLabel("Enter your password:"));
			userPanel.add(new JPasswordField(""), "fill");
			userPanel.setBorder(ComponentUtil.create(ComponentUtil.createEmpty(8), new TitledBorder("Authentication form"), ComponentUtil.createEmpty(8)));
		}

		JPanel cityPanel = new JPanel();
		{
			cityPanel.setLayout(new RowLayoutManager());
			cityPanel.add(new JLabel("Enter your city:"));
			cityPanel.add(new JTextField(""), "fill");
			cityPanel.setBorder(new EmptyBorder(16, 16, 16, 16));
		}

		// Pool the matcher scans on every keystroke; each item is built from one random string,
		// passed twice, generated with a length parameter of 10 to 19, since nextInt(10) gives 0
		// to 9.
		final List<JAutoCompleteItem<String>> all = new ArrayList<JAutoCompleteItem<String>>();
		{
			Random r = new Random();
			for (int i = 0; i < 100000; i++) {
				int len = 10 + r.nextInt(10);
				String txt = Text.generateRandomCode(len);
				all.add(new JAutoCompleteItem<String>(txt, txt));
			}
		}

		JAutoComplete<String> auto = new JAutoComplete<String>();
		// Any text change rescans the whole pool; an empty input adds nothing, so the field closes
		// its popup.
		auto.setMatcher(new JAutoCompleteMatcher<String>() {

			@Override
			public void matches(String input, List<JAutoCompleteItem<String>> fill) {
				if (input.isEmpty()) {
					return;
				}

				// curr first collects every item whose name contains the input when case is
				// ignored. The labelled block then picks up to 12 of them in four tiers:
				// exact-case prefix, any-case prefix, exact-case substring, any-case substring.
				// added keeps an item from being taken twice. For input "ab", the names "abQ",
				// "ABQ", "QabQ" and "QABQ" come out in that order, and the last two get off 1 and
				// len 2.
				List<JAutoCompleteItem<String>> curr = new ArrayList<JAutoCompleteItem<String>>();
				{
					List<JAutoCompleteItem<String>> prio = new ArrayList<JAutoCompleteItem<String>>();
					Set<JAutoCompleteItem<String>> added = new HashSet<JAutoCompleteItem<String>>();

					for (JAutoCompleteItem<String> item : all) {
						if (item.getName().toLowerCase().contains(input.toLowerCase())) {
							// Items are shared between calls, so off and len from an earlier
							// keystroke must be cleared; len 0 makes the results panel show the
							// name without an underline.
							item.len = 0;
							item.off = 0;
							curr.add(item);
						}
					}

					// Reaching 12 in any tier leaves the labelled block at once, so later tiers
					// are skipped.
					int maxItems = 12;
					outter: {

						//
						// 1. If name is started with specified string.
						//

						for (JAutoCompleteItem<String> item : curr) {
							if (item.getName().startsWith(input)) {
								prio.add(item);
								added.add(item);
								item.off = 0;
								item.len = input.length();

								if (prio.size() == maxItems) {
									break outter;
								}
							}
						}

						//
						// 2. If name is started with specified string (cases ignored).
						//

						for (JAutoCompleteItem<String> item : curr) {
							if (added.contains(item) == false
								&& item.getName().toLowerCase().startsWith(input.toLowerCase())) {
								prio.add(item);
								added.add(item);
								item.off = 0;
								item.len = input.length();

								if (prio.size() == maxItems) {
									break outter;
								}
							}
						}

						//
						// 3. If name contains specified string.
						//

						for (JAutoCompleteItem<String> item : curr) {
							if (added.contains(item)) {
								continue;
							}

							// io is where the underline starts; tiers 1 and 2 always start it at
							// 0.
							int io = item.getName().indexOf(input);
							if (io == -1) {
								continue;
							}

							prio.add(item);
							added.add(item);
							item.off = io;
							item.len = input.length();

							if (prio.size() == maxItems) {
								break outter;
							}
						}

						//
						// 4. If name contains specified string (cases ignored).
						//

						for (JAutoCompleteItem<String> item : curr) {
							if (added.contains(item)) {
								continue;
							}

							String a = item.getName().toLowerCase();
							String b = input.toLowerCase();
							int io = a.indexOf(b);
							if (io == -1) {
								continue;
							}

							prio.add(item);
							added.add(item);
							item.off = io;
							item.len = input.length();

							if (prio.size() == maxItems) {
								break outter;
							}
						}
					}
					// Only the ranked items reach fill; any match beyond the first 12 is dropped.
					curr = prio;
				}

				fill.addAll(curr);
			}
		});

		JPanel serialPanel = new JPanel();
		{
			serialPanel.setLayout(new RowLayoutManager());
			serialPanel.add(new JLabel("Enter your serial:"));
			serialPanel.add(auto, "fill");
			serialPanel.setBorder(new EmptyBorder(16, 16, 16, 16));
		}

		FoldablePanel userHolder = new FoldablePanel(userPanel);
		FoldablePanel cityHolder = new FoldablePanel(cityPanel);
		FoldablePanel serialHolder = new FoldablePanel(serialPanel);

		// The serial panel animates over 250 steps instead of the default 100, with the same
		// interval of 10 per step.
		serialHolder.setup(250, 10);

		JPanel citySerial = new JPanel();
		{
			citySerial.setLayout(new ColumnLayoutManager());
			citySerial.add(cityHolder);
			citySerial.add(serialHolder);
		}

		userHolder.setDescription("Authentication form");

		JFrame frame = new JFrame();
		frame.setTitle("Collapse");
		{
			JPanel panel = (JPanel) frame.getContentPane();
			panel.setBorder(ComponentUtil.createEmpty(16));
			panel.setBackground(Color.WHITE);
			panel.setLayout(new RowLayoutManager());
			panel.add(userHolder, "fill");
			panel.add(citySerial, "fill");
			// Runs after all panels are added, so every nested Container, which in Swing includes
			// labels, fields and the fold bars, gets the white background.
			FoldablePanel.setRecursiveContainerBackground(panel, Color.WHITE);
		}
		frame.setResizable(false);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	/**
	 * One-shot: once the worker takes a null it exits, so each run needs a new instance.
	 */
	static class SwingInterval {

		final int interval;
		final ConcurrentQueue<Runnable> queue;

		public SwingInterval(int interval) {
			this.interval = interval;

			this.queue = new ConcurrentQueue<Runnable>(true);
		}

		public void add(Runnable task) {
			this.queue.produce(task);
		}

		public void finish() {
			// null is the stop marker read by the worker in schedule; anything added after it is
			// never run.
			this.queue.produce(null);
		}

		public void cancel() {
			// Queues the stop marker through produceFirst, where finish uses produce.
			this.queue.produceFirst(null);
		}

		public void schedule() {
			Runnable task = new Runnable() {

				@Override
				public void run() {
					// runs queued tasks on the EDT, one per interval, until a null task arrives
					for (;;) {
						// Sleeping before each take spaces the tasks apart; the stop marker also
						// costs one interval.
						HighLevel.sleep(interval);

						Runnable task = queue.consume();
						if (task == null) {
							break;
						}

						// invokeLater only posts the task, so the worker does not wait for it;
						// order is kept because the event dispatch thread runs posted tasks in the
						// order they were posted.
						SwingUtilities.invokeLater(task);
					}
				}
			};

			new Thread(task).start();
		}
	}
}
