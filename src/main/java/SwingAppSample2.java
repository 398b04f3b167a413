/*
 * Builds one desktop window around a small editable table of animals and their feeding, and wires
 * many buttons and menus to it. main fills a DefaultTableModel from the static arrays, then adds
 * handlers that copy selected cells into the two static text fields, save or load the table's row
 * vector with Java serialization, and turn the model into XML in the shared text area and back
 * again after checkTableXml accepts it. A registered image file, kept in a static field, is scaled
 * by showImageWindow, which also puts the unscaled image on the system clipboard for
 * showClipboardImageWindow to read back. Helper methods add a toolbar, a menu bar, a popup menu,
 * an editor pane and a status bar that reports the clipboard's text state at start-up.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.StyledEditorKit;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SwingAppSample2{

    /**
     * Set only by the image registration button and read by both image windows; it stays null
     * until a file is chosen, and while it is null those windows show an error dialog instead.
     */
    private static File registeredImageFile; // 登録された画像ファイル
    /**
     * Initial table rows, each holding four strings in the column order of columnNames; main
     * appends them to the model in array order.
     */
    private static String[][] tabledata = {{"猫","Cat","毎日","ネコの餌"}
                                         ,{"鳩","Bird","毎日","鳥の餌"}
                                         ,{"雀","Bird","毎日","鳥の餌"}
                                         ,{"カラス","Bird","毎日","鳥の餌"}
                                        };
    /**
     * Extra row that main inserts at index 1, so after start-up it is the second row of the table.
     */
    private static String[] tabledata2 = {"野鳥","Bird","季節","鳥の餌"};
    /**
     * Column headers for the model, reused by the load button to rebuild the header vector when a
     * deserialized row vector replaces the table data.
     */
    private static String[] columnNames = {"Name","Family","Day","Foods"};
    /**
     * Shared by the file open button, the Open menu item and the two XML buttons. It is assigned
     * partway through main, after initMenuBar has already registered a handler that uses it;
     * handlers read the field when clicked, not when registered.
     */
    private static JTextArea textArea; // XML出力用テキストエリア
    /**
     * Receives the text of the single selected cell and is the field that the Edit menu's cut,
     * copy and paste act on.
     */
    static JTextField text1;
    /**
     * Receives a whole selected row joined without separators, and the clipboard text read by the
     * Paste menu item.
     */
    static JTextField text2;

    public static void main(String[] args){

        // The look and feel is set before any component is created, so every component built
        // afterwards takes its UI from it.
        initLookFeel();

        final JFrame frame = new JFrame("MyTitle");
        frame.setSize(640,400);
        // Replaces the constructor's title. The size set here is later overridden by initPopupMenu
        // and initMenuBar and then by setBounds.
        frame.setTitle("Cat and Bird");
        Container c = frame.getContentPane();

        initToolBar(c);

        JTabbedPane tabbedpane = new JTabbedPane();

        JPanel tabPanel1 = new JPanel();
        // The timestamp is formatted once at start-up, so the label shows the launch time and
        // never updates.
        DateTimeFormatter fmt2 = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
        String str2 = LocalDateTime.now().format(fmt2);
        JLabel label2 = new JLabel(str2);
        tabPanel1.add(label2);

        // Four columns come from columnNames and the model starts with no rows, so the rows below
        // decide the contents.
        DefaultTableModel tableModel = new DefaultTableModel(columnNames,0); // テーブルデータ管理モデル生成.最後の"0"は初期行数0
        JTable table = new JTable(tableModel); // 生成時にtableModelを渡しているので、メソッドを使ってセットする必要なはない。対して結果は同じ
        table.setModel(tableModel);
        // Appends the four initial rows in array order before the insert below.
        for(int i = 0; i < tabledata.length; i++) {
            tableModel.addRow(tabledata[i]);
        }
        // Inserting at index 1 shifts the former rows 1 to 3 down by one, giving five rows: the
        // first initial row, this row, then the other three initial rows.
        tableModel.insertRow(1, tabledata2);
        table.setSurrendersFocusOnKeystroke(true); // キー入力で編集開始時にエディタへフォーカスを移す
        JScrollPane sp = new JScrollPane(table);
        // A 250 by 90 viewport shows only part of the five rows; the rest scroll.
        sp.setPreferredSize(new Dimension(250,90));

        // "tab1"パネルにテーブルを追加
        tabPanel1.add(sp);

        // The login name from the JVM property is printed and becomes the initial text of the name
        // field on the second tab.
        String user = System.getProperty("user.name");
        System.out.println("ログインユーザー名: " + user);

        JPanel tabPanel2 = new JPanel();
        tabPanel2.add(new JLabel("Name:"));
        tabPanel2.add(new JTextField(user,10));

        tabbedpane.addTab("tab1", tabPanel1); //tabPanelのタイトルつける
        tabbedpane.addTab("tab2", tabPanel2); //tabPanelのタイトルつける

        // フレームの中央にタブを追加
        frame.getContentPane().add(tabbedpane, BorderLayout.CENTER);

        // The two fields are added to the content pane without a constraint; their final position
        // comes from the FlowLayout set on the content pane later in main.
        text1 = new JTextField(20);
        text2 = new JTextField(20);
        frame.add(text1);
        frame.add(text2);

        // ボタンを作ってフレームの下部に追加.イベントハンドラもボタンに登録
        JButton selectedCellButton = new JButton("選択された行");
        // Three buttons are added at SOUTH, where BorderLayout keeps one component, but all remain
        // children of the content pane and the FlowLayout set later shows every one of them.
        frame.add(selectedCellButton, BorderLayout.SOUTH);
        selectedCellButton.addActionListener((ActionEvent event) -> {
            int selectedRow = table.getSelectedRow();
            int selectedColumn = table.getSelectedColumn();

            // Both indexes are -1 when nothing is selected, and the button then leaves text1
            // unchanged. The cast below works for the String cells loaded here.
            if (selectedRow != -1 && selectedColumn != -1) {
                Object value = table.getValueAt(selectedRow, selectedColumn);
                text1.setText((String)value);
            }
        });
        JButton selectedRowButton = new JButton("選択された行全部");
        frame.add(selectedRowButton, BorderLayout.SOUTH);
        selectedRowButton.addActionListener((ActionEvent event) -> {
            int selectedRow = table.getSelectedRow();
            int selectedColumn = table.getSelectedColumn();

            if (selectedRow != -1 && selectedColumn != -1) {
                // Joins the four columns of the selected row with no separator; for the row at
                // index 1 this gives 野鳥Bird季節鳥の餌. Casting column 1 to String makes the first + a
                // string concatenation, which lets the remaining Object values be appended as
                // text.
                String value = table.getValueAt(selectedRow, 0) + (String)table.getValueAt(selectedRow, 1) + table.getValueAt(selectedRow, 2) + table.getValueAt(selectedRow, 3);
                text2.setText(value);
            }
        });
        JButton nopButton = new JButton("NOP的処理");
        frame.add(nopButton, BorderLayout.SOUTH);
        nopButton.addActionListener((ActionEvent event) -> {
            try {
                System.out.println("現状維持開始");
                // Action listeners run on the event dispatch thread, so the whole window stops
                // repainting and responding for this one second.
                Thread.sleep(1000); //ここでスレッドが自然に止まる
                System.out.println("現状維持終了");
            }
            catch (InterruptedException e) {
                // sleep clears the interrupt flag when it throws, so it is set again here to keep
                // the interruption visible to later code.
                Thread.currentThread().interrupt();
            }
        });

        // ポップアップメニュー
        initPopupMenu(frame);

        initMenuBar(frame);

        // Blocks main until the three tasks finish; each sleeps 555 ms, so this takes about that
        // long when the pool runs them in parallel.
        runAsyncTasks();

        initBounds();

        // メインパネルの設定 (FlowLayoutを使用)
        JPanel panel = new JPanel(new FlowLayout());

        // ファイルを開くボタンを作成
        JButton openButton = new JButton("ファイルを開く");
        JLabel label = new JLabel("ファイルを選択してください");
        JButton regButton = new JButton("画像登録"); // 画像登録ボタン
        // Only records the chosen file and names it in the label; nothing is read until a display
        // button is pressed, where the exists check catches a file removed in between.
        regButton.addActionListener((java.awt.event.ActionEvent e) -> {
            JFileChooser fileChooser = new JFileChooser();
            int option = fileChooser.showOpenDialog(frame);
            if (option == JFileChooser.APPROVE_OPTION) {
                registeredImageFile = fileChooser.getSelectedFile();
                label.setText("画像登録済み: " + registeredImageFile.getName());
            }
        });

        // 各モード用の画像表示ボタン
        JButton showButton = new JButton("画像表示D");
        // The mode argument selects the scaling hint: 0 default, 1 replicate, 2 area averaging, 3
        // smooth, matching the letters D, R, A and S on the four buttons.
        showButton.addActionListener((java.awt.event.ActionEvent e) -> {
            showImageWindow(frame, registeredImageFile, 0);
        });
        JButton showButton2 = new JButton("画像表示R");
        showButton2.addActionListener((java.awt.event.ActionEvent e) -> {
            showImageWindow(frame, registeredImageFile, 1);
        });
        JButton showButton3 = new JButton("画像表示A");
        showButton3.addActionListener((java.awt.event.ActionEvent e) -> {
            showImageWindow(frame, registeredImageFile, 2);
        });
        JButton showButton4 = new JButton("画像表示S");
        showButton4.addActionListener((java.awt.event.ActionEvent e) -> {
            showImageWindow(frame, registeredImageFile, 3);
        });
        JButton showButton5 = new JButton("クリップボード表示");
        showButton5.addActionListener((java.awt.event.ActionEvent e) -> {
            // Shows whatever image is on the clipboard, sized from the registered file;
            // showImageWindow puts the registered image there, so pressing a display button first
            // makes the two agree.
            showClipboardImageWindow(frame, registeredImageFile, 3);
        });

        JButton saveButton = new JButton("全行保存");
        saveButton.addActionListener((java.awt.event.ActionEvent e) -> {
            JFileChooser fileChooser = new JFileChooser();
            if (fileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                // Only the model's row vector is serialized, without column names; the load button
                // supplies the names again from columnNames.
                try (ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(file))) {
                    oos.writeObject(((DefaultTableModel)table.getModel()).getDataVector());
                    JOptionPane.showMessageDialog(frame, "保存しました。");
                } catch (IOException ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(frame, "保存エラー: " + ex.getMessage());
                }
            }
        });

        JButton deleteAllButton = new JButton("全行削除");
        deleteAllButton.addActionListener((ActionEvent event) -> {
            DefaultTableModel model = (DefaultTableModel)table.getModel();
            // Setting the row count to zero drops every row while keeping the columns, so a later
            // save or XML conversion writes an empty table.
            model.setRowCount(0);
        });

        JButton toXmlButton = new JButton("XML化");
        toXmlButton.addActionListener((ActionEvent event) -> {
            DefaultTableModel model = (DefaultTableModel)table.getModel();
            try {
                // The model is written to a temporary file and then read back into textArea. The
                // encoder's try block closes it before the read starts, which completes the XML
                // document in the file.
                File file = File.createTempFile("output", ".xml");
                try (XMLEncoder xe = new XMLEncoder(new BufferedOutputStream(new FileOutputStream(file)))){
                    // Registered before writeObject so the encoder uses this persistence delegate
                    // when it writes the model.
                    xe.setPersistenceDelegate(DefaultTableModel.class, new DefaultTableModelPersistenceDelegate());
                    xe.writeObject(model);
                }

                // Read as UTF-8, the charset XMLEncoder writes by default, so non-ASCII cell text
                // such as the Japanese names survives the round trip.
                try (Reader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                    textArea.read(r,"temp");
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        });

        JButton fromXmlButton = new JButton("逆XML化");
        fromXmlButton.addActionListener((ActionEvent event) -> {
            // The XML comes from the text area, so whatever the user has edited there is what gets
            // checked and decoded.
            try (XMLDecoder xd = new XMLDecoder(new BufferedInputStream(new ByteArrayInputStream(textArea.getText().getBytes("UTF-8"))))) {
                // The check runs before readObject, and the decoder does not parse its stream
                // until readObject is called. Any element or attribute outside TABLE_XML throws
                // IOException here, so nothing is decoded and the table keeps its model.
                checkTableXml(textArea.getText().getBytes("UTF-8"));
                DefaultTableModel model = (DefaultTableModel)xd.readObject();
                // Replaces the whole model instead of copying rows, so the table shows the decoded
                // columns as well as the decoded rows.
                table.setModel(model);
            }
            catch (IOException ex) {
                ex.printStackTrace();
            }
        });

        // 全行読込ボタン
        JButton loadButton = new JButton("全行読込");
        loadButton.addActionListener((java.awt.event.ActionEvent e) -> {
            JFileChooser fileChooser = new JFileChooser();
            if (fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                File file = fileChooser.getSelectedFile();
                try (ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file))) {
                    // The filter accepts only Vector, Object and String and rejects every other
                    // class through the trailing !*, which covers the nested Vectors of String
                    // cells that the save button writes.
                    ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.Vector;java.lang.Object;java.lang.String;!*"));
                    // The stored object is the row vector, a Vector of row Vectors; setDataVector
                    // pairs it with a fresh header vector built from columnNames.
                    Vector<?> dataVector = (Vector<?>) ois.readObject();
                    ((DefaultTableModel)table.getModel()).setDataVector((Vector<? extends Vector<?>>)dataVector,new Vector<>(Arrays.asList(columnNames)));
                    JOptionPane.showMessageDialog(frame, "読み込みました。");
                } catch (IOException | ClassNotFoundException ex) {
                    ex.printStackTrace();
                    JOptionPane.showMessageDialog(frame, "読込エラー: " + ex.getMessage());
                }
            }
        });

        // テキストエリア
        textArea = new JTextArea(19, 20);
        // Long lines wrap at the area's width instead of scrolling sideways.
        textArea.setLineWrap(true); // 自動改行を有効にする
        JScrollPane scrollPane = new JScrollPane(textArea);

        // ボタンのアクションリスナーを設定
        openButton.addActionListener((java.awt.event.ActionEvent e) -> {
             // ファイル選択ダイアログの表示
             JFileChooser fileChooser = new JFileChooser();
             int option = fileChooser.showOpenDialog(frame);
                 // ユーザーがファイルを選択しOKボタンをクリックした場合
             if (option == JFileChooser.APPROVE_OPTION) {
                 // 選択されたファイルを取得
                 java.io.File file = fileChooser.getSelectedFile();
                 // ラベルのテキストを更新
                 label.setText("選択されたファイル: " + file.getName());
                 // ファイルの各行をStringBuilderに出力
                 String content = readFile(file);
                 // On a read failure readFile returns a fixed message, and that message is shown
                 // here as if it were file text.
                 textArea.setText(content);
             } else {
                 // キャンセルされた場合の処理
                 label.setText("キャンセルされました");
             }
         });
        // ボタンをフレームに追加
        frame.add(openButton);
        frame.add(label);
        frame.add(regButton);
        // 画像表示ボタンをフレームに追加
        frame.add(showButton);
        frame.add(showButton2);
        frame.add(showButton3);
        frame.add(showButton4);
        frame.add(showButton5);
        // 保存ボタンをフレームに追加
        frame.add(saveButton);
        frame.add(deleteAllButton);
        frame.add(toXmlButton);
        frame.add(fromXmlButton);
        // 読込ボタンをフレームに追加
        frame.add(loadButton);

        // パネルとテキストエリアの追加
        frame.add(panel, BorderLayout.NORTH);
        frame.add(scrollPane, BorderLayout.CENTER);

        frame.setVisible(true);
        // Places the frame at 32,32 with a size of 900 by 700 after it is shown, replacing the 300
        // by 200 size set by initPopupMenu and initMenuBar.
        frame.setBounds(32,32,900,700);

        // Switching the content pane to FlowLayout after everything above was added makes the
        // earlier BorderLayout positions irrelevant: every child, including the toolbar, is laid
        // out in the order it was added, left to right with wrapping.
        c.setLayout(new FlowLayout());
        // Each button takes its label from the name passed to its action's AbstractAction
        // constructor.
        c.add(new JButton(new DialogAction(frame)));
        c.add(new JButton(new DialogAction2(frame)));
        final JButton browserButton = new JButton("Browser");
        // Opens a fixed web address in the default browser; both I/O and URI syntax errors are
        // only printed.
        browserButton.addActionListener(e -> {
            System.out.println("ボタンが押されました");
            String url = "https://www.yahoo.co.jp";
            try {
                Desktop.getDesktop().browse(new URI(url));
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (URISyntaxException e1) {
                e1.printStackTrace();
            }
        });

        frame.add(browserButton);
        // createUI sets FlowLayout on the frame again, which goes to the same content pane, and
        // appends its button and label.
        createUI(frame);
        initPane(c);
        initStatusBar(c);
        // The frame is already visible, so this call mainly brings the components added since then
        // onto the screen through revalidation of the frame.
        frame.setVisible(true);

    }

    /**
     * Reads the file line by line with the default charset and rejoins the lines with the platform
     * line separator, adding one after every line. For a file holding a, a line feed, then b, the
     * result is a, separator, b, separator; an empty file yields an empty string.
     */
    private static String readFile(File file) {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append(System.lineSeparator());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Returns a message instead of throwing, so both callers display it in the text area
            // like ordinary content.
            return "読み込みエラーが発生しました。";
        }
        return sb.toString();
    }

    /**
     * Button action that shows a fixed completion notice in an information dialog with no parent
     * component.
     */
    static class DialogAction extends AbstractAction {
        JFrame owner = null;

        public DialogAction(JFrame owner) {
            super("ダイアログを出すボタン");
            this.owner = owner;
        }
        @Override
        public void actionPerformed(ActionEvent e) {
            JOptionPane.showMessageDialog(
                    null, "処理が完了しました。",
                    "お知らせ",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Button action that asks for confirmation with OK and Cancel and prints which choice was
     * made.
     */
    static class DialogAction2 extends AbstractAction {
        JFrame owner = null;

        public DialogAction2(JFrame owner) {
            super("ダイアログを出すボタン2");
            this.owner = owner;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int result = JOptionPane.showConfirmDialog(
                    null, "本当に実行しますか？",
                    "確認",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if (result == JOptionPane.OK_OPTION) {
                System.out.println("OK が押されました");
            }
            else if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION){
                System.out.println("Cancel または閉じるが押されました");
            }
        }

    }

    /**
     * Reads the system clipboard once, while the bar is built, and labels the bar with one of four
     * states: text present, text unreadable, non-text content, or nothing at all. The label does
     * not update when the clipboard changes later.
     */
    private static void initStatusBar(Container c) {
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bar.setBorder(new BevelBorder(BevelBorder.LOWERED));

        String statuslabel = "status";
        String result = "";
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        // The argument is the requester, passed as null; a null result means the clipboard holds
        // nothing.
        Transferable contents = clipboard.getContents(null);
        if (contents != null) { // クリップボードが空でない
          if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
              try {
                  result = (String) contents.getTransferData(DataFlavor.stringFlavor);
                  System.out.println("クリップボードからテキストをペースト: " + result);
                  statuslabel = "clipboardデータあり";
              } catch (UnsupportedFlavorException | IOException e1) {
                  e1.printStackTrace();
                  statuslabel = "clipboardデータ不定";
              }
          }
          else {
              statuslabel = "clipboardデータなし";
              System.out.println("クリップボードにテキストデータはなし");
          }
        }
        else {
          statuslabel = "clipboardデータ空";
          System.out.println("クリップボードは空");
        }
        bar.add(new JLabel(statuslabel));

        // PAGE_END has no effect once main switches the content pane to FlowLayout; the bar then
        // appears after the components added before it.
        c.add(bar, BorderLayout.PAGE_END);

    }

    /**
     * Adds an editable styled text editor to the content pane; the toolbar's italic action works
     * on a focused styled editor such as this one.
     */
    private static void initPane(Container c) {
        final JEditorPane editor = new JEditorPane();
        editor.setEditorKit(new StyledEditorKit());
        editor.setEditable(true);
        editor.setText("Hello, Cat and Birds");

        c.add(editor);
    }

    private static void initToolBar(Container c) {
        JToolBar bar = new JToolBar();
        Font f = bar.getFont();

        JButton buttonA = new JButton("A");
        JButton buttonB = new JButton("B");
        JButton buttonC = new JButton("C");
        bar.add(buttonA);
        bar.add(buttonB);
        bar.add(buttonC);

        // ItalicAction toggles italic on the selection of the focused styled editor; the button's
        // own font is made italic so its label shows the style it applies.
        JButton btn_i = new JButton(new StyledEditorKit.ItalicAction());
        btn_i.setText("I");
        btn_i.setFont(new Font(f.getFamily(), Font.ITALIC, f.getSize()));
        Dimension d = bar.getMaximumSize();
        // Width 72 with the toolbar's maximum height becomes the combo box's maximum size, so the
        // box stays narrow instead of stretching across the toolbar.
        d.width = 72;

        String data[] = {"tm1","tm2","tm3","tm4","tm5"};
        final JComboBox<String> cmb = new JComboBox<String>(data);
        cmb.setMaximumSize(d);

        JButton buttonAN = new JButton("tb button");
        bar.add(buttonAN);

        final JTextField textField = new JTextField("tb field");
        bar.add(textField);

        // Icons load from paths relative to the working directory; when the file is absent the
        // button is created with an empty icon.
        JButton btnCalendar = new JButton(new ImageIcon("images/Calendar.png"));
        btnCalendar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(c, "Calendar clicked");
            }
        });
        JButton btnClock = new JButton(new ImageIcon("images/Clock.png"));
        btnClock.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JOptionPane.showMessageDialog(c, "Clock clicked");
            }
        });

        // Items appear in the order added: A, B, C, the text button, the text field, italic, the
        // combo box, then the two icon buttons.
        bar.add(btn_i);
        bar.add(cmb);
        bar.add(btnCalendar);
        bar.add(btnClock);

        c.add(bar, BorderLayout.PAGE_START);

    }

    /**
     * Computes half the screen size in each direction and the offset that centers a rectangle of
     * that size.
     */
    private static void initBounds() {
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        int nx = d.width / 2;
        int ny = d.height / 2;
        // For a 1920 by 1080 screen nx and ny are 960 and 540, so x is 480 and y is 270.
        int x = (d.width - nx) / 2;
        int y = (d.height - ny) / 2;
        d.setSize(nx, ny);
    }

    // 逆XML化が読むのは、XML化が書く要素と属性 (DefaultTableModel, Vector, 文字列, 文字, null) だけ
    private static final Set<String> TABLE_XML = Set.of("java", "java version", "java class=java.beans.XMLDecoder",
            "object", "object class=javax.swing.table.DefaultTableModel", "object class=java.util.Vector", "object id", "object idref",
            "void", "void method=add", "string", "char", "char code", "null");

    /**
     * Parses the XML and checks every element in document order against TABLE_XML. An element
     * passes when its tag name is listed, and an attribute passes when either tag plus attribute
     * name or tag plus name=value is listed, so id and idref accept any value while class accepts
     * only the listed class names. The first failure throws IOException, and parser setup or parse
     * errors are wrapped in IOException too, so callers handle one exception type.
     */
    private static void checkTableXml(byte[] xml) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // With this feature any document containing a DOCTYPE declaration fails to parse,
            // which rules out entity definitions before the element checks run.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // The wildcard returns every element of the document, the root included, in document
            // order.
            NodeList elements = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getElementsByTagName("*");
            for (int i = 0; i < elements.getLength(); i++) {
                Element element = (Element)elements.item(i);
                if (!TABLE_XML.contains(element.getTagName())) {
                    throw new IOException("逆XML化できない要素: " + element.getTagName());
                }
                NamedNodeMap attributes = element.getAttributes();
                for (int j = 0; j < attributes.getLength(); j++) {
                    Node attribute = attributes.item(j);
                    // For an object element with class java.util.Vector, the entry object class is
                    // not listed but object class=java.util.Vector is, so it passes; a void
                    // element with a property attribute matches neither form and throws.
                    String name = element.getTagName() + " " + attribute.getNodeName();
                    if (!TABLE_XML.contains(name) && !TABLE_XML.contains(name + "=" + attribute.getNodeValue())) {
                        throw new IOException("逆XML化できない属性: " + name + "=" + attribute.getNodeValue());
                    }
                }
            }
        }
        catch (ParserConfigurationException | SAXException ex) {
            // Wrapping keeps the original exception as the cause, so its message and stack trace
            // stay available to the caller.
            throw new IOException(ex);
        }
    }

    /**
     * Any failure is printed and the default look and feel stays in effect.
     */
    private static void initLookFeel() {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets FlowLayout on the frame and adds a button whose save dialog only reports the chosen
     * file name in a label; nothing is written to disk.
     */
    private static void createUI(final JFrame frame){
        frame.setLayout(new FlowLayout());
        JButton button = new JButton("フォルダという餌を下さい!");
        final JLabel label = new JLabel();

        // ボタンのアクションリスナーを設定
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // ファイル選択ダイアログの表示
                JFileChooser fileChooser = new JFileChooser();
                // A cancelled or closed dialog takes the else branch and the label shows canceled.
                int option = fileChooser.showSaveDialog(frame);
                // ユーザーがファイルを選択しOKボタンをクリックした場合
                 if (option == JFileChooser.APPROVE_OPTION) {
                    // 選択されたファイルを取得
                    java.io.File file = fileChooser.getSelectedFile();
                    // ラベルのテキストを更新
                    label.setText("saved as: " + file.getName());
                } else {
                    // キャンセルされた場合の処理
                    label.setText("canceled");
                }
            }
        });

        // ボタンをフレームに追加
        frame.add(button);
        frame.add(label);
    }

    // CompletableFutureで3つの非同期処理を実行し、全ての完了を待つ
    private static void runAsyncTasks() {
        // Each task runs printlnAsync, which sleeps, prints its label and returns the label with
        // completed! appended, for example async 1completed!.
        List<CompletableFuture<String>> futureList =
                Arrays.asList(
                        CompletableFuture.supplyAsync(() -> {return printlnAsync("async 1");}),
                        CompletableFuture.supplyAsync(() -> {return printlnAsync("async 2");}),
                        CompletableFuture.supplyAsync(() -> {return printlnAsync("async 3");}));

        // allOf completes once all three futures complete, exceptionally if any of them did; its
        // Void result carries none of their strings.
        CompletableFuture<Void> future =
                CompletableFuture.allOf(futureList.toArray(new CompletableFuture[futureList.size()]));

        // 全スレッド実行時のみ呼ばれる
        future.whenComplete((result, e) -> {
                    // e is non-null only when a task failed; the handler then prints it and skips
                    // the success message.
                    if (e != null) {
                        System.err.println(e);
                        return;
                    }
                    System.out.println("all completed!");
                });

        try {
            // Blocks main until all three finish. whenComplete was registered before this wait, so
            // its handler runs on a pool thread, or on main if the future was already complete
            // when it was registered.
            future.get();
        } catch (InterruptedException e1) {
            // 割込が発生した場合の処理
            e1.printStackTrace();
        } catch (ExecutionException e1) {
            // スレッド内の処理において例外が発生した場合の処理
            e1.printStackTrace();
        }
    }

    /**
     * Builds File, Edit and Help menus. Open loads a chosen file into textArea, Cut, Copy and
     * Paste act on text1, Paste also puts the clipboard text into text2, and Exit writes a
     * timestamp to a new temporary log file before ending the process.
     */
    private static void initMenuBar(JFrame frame) {
        // Closing the main window ends the whole JVM, including any image windows still open.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JMenuBar menuBar = new JMenuBar();

        // 第１メニュー
        JMenu fileMenu = new JMenu("File");

        // Helpメニュー
        JMenu helpMenu = new JMenu("Help");

        // メニューアイテム
        JMenuItem openItem = new JMenuItem("Open");
        JMenuItem exitItem = new JMenuItem("Exit");
        JMenuItem helpItem = new JMenuItem("Help");
        JMenuItem versionItem = new JMenuItem("Version");

        // Editメニュー
        JMenu editMenu = new JMenu("Edit");

        // Editメニューのメニューアイテム
        JMenuItem cutItem = new JMenuItem("Cut");
        JMenuItem copyItem = new JMenuItem("Copy");
        JMenuItem pasteItem = new JMenuItem("Paste");
        editMenu.add(cutItem);
        editMenu.add(copyItem);
        editMenu.add(pasteItem);

        openItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("Open clicked");
                JFileChooser fileChooser = new JFileChooser();
                int option = fileChooser.showOpenDialog(frame);
                if (option == JFileChooser.APPROVE_OPTION) {
                    File file = fileChooser.getSelectedFile();
                    String content = readFile(file);
                    textArea.setText(content);
                }
            }
        });
        cutItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("Cut clicked");
                // Moves text1's selected text to the system clipboard; with no selection the
                // clipboard is left as it is.
                text1.cut();
            }
        });
        pasteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("Paste clicked");
                // paste inserts the clipboard text into text1 at the caret; the clipboard is then
                // read again so text2 receives the whole clipboard text, or an empty string when
                // it holds no text.
                text1.paste();
                String result = "";
                Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                Transferable contents = clipboard.getContents(null);
                if (contents != null) { // クリップボードが空でない
                    if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                        try {
                            result = (String) contents.getTransferData(DataFlavor.stringFlavor);
                            System.out.println("クリップボードからテキストをペースト: " + result);
                        } catch (UnsupportedFlavorException | IOException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        System.out.println("クリップボードにテキストデータはなし");
                    }
                } else {
                    System.out.println("クリップボードは空");
                }
                text2.setText(result);
            }
        });
        copyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("Copy clicked");
                // copy first places only text1's selection on the clipboard; when the field is not
                // empty the code below replaces that with the field's whole text.
                text1.copy();
                String text = text1.getText();
                // An empty field leaves the clipboard as the copy call left it and shows a notice
                // instead of copying.
                if (text == "" || text == null || text.length() == 0 ) {
                    System.out.println("クリップボードは空にしません");
                    JOptionPane.showMessageDialog(
                        null, "クリップボードは空にしません",
                        "お知らせ",
                        JOptionPane.INFORMATION_MESSAGE);
                } else {
                    System.out.println("「" + text + "」の長さ" + text.length());
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    StringSelection selection = new StringSelection(text);
                    // The owner is null, so nothing is notified when another program later
                    // replaces the clipboard contents.
                    clipboard.setContents(selection, null);
                    System.out.println("「" + text + "」をクリップボードにコピー");
                }
            }
        });
        exitItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File file = null;
                try {
                    // Creates a new uniquely named file starting with log and ending in .log in a
                    // fixed directory; if that directory is missing, the IOException is printed
                    // and the process still exits.
                    Path tmpPath = Files.createTempFile(Paths.get("/tmp"), "log", ".log");
                    file = tmpPath.toFile();
                    FileWriter fw = new FileWriter(file, true);
                    BufferedWriter bw = new BufferedWriter(fw);
                    PrintWriter pw = new PrintWriter(bw);

                    DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
                    // Writes the current time in yyyy/MM/dd HH:mm:ss form with no trailing line
                    // break; append mode on the new empty file makes this its only content.
                    pw.write(LocalDateTime.now().format(fmt));
                    pw.flush();
                    pw.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                // Reached whether or not the log write succeeded, so Exit always ends the process
                // with status 0.
                System.exit(0);
            }
        });
        helpItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("Help clicked");
                JOptionPane.showMessageDialog(
                        null, "付属アプリ のヘルプは付属アプリのマニュアルをご参照ください",
                        "お知らせ",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        });
        versionItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("Version clicked");
                JOptionPane.showMessageDialog(
                        null, "付属アプリ version1.4.0",
                        "バージョンのお知らせ",
                        JOptionPane.INFORMATION_MESSAGE);
            }
        });
        // 第１メニュー：第２メニュー
        fileMenu.add(openItem);
        fileMenu.add(exitItem);
        menuBar.add(fileMenu);

        // 第１メニュー：第３メニュー
        menuBar.add(editMenu);

        // 第１メニュー：第４メニュー：第４メニューのサブメニュー
        helpMenu.add(helpItem);
        helpMenu.add(versionItem);
        menuBar.add(helpMenu);

        frame.setJMenuBar(menuBar);
        // Gives the frame a 300 by 200 size and shows it with the menu bar; main later enlarges it
        // with setBounds.
        frame.setSize(300, 200);
        frame.setVisible(true);
    }

    /**
     * Puts an image on the system clipboard wrapped in ImageSelection, which is passed both as the
     * contents and as the clipboard owner.
     */
    public static void setClipboardImage(final Image img)
    {
        Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        ImageSelection is = new ImageSelection(img);
        clip.setContents(is, is);
    }

    /**
     * Sleeps 555 ms, prints its input and returns it with completed! appended; an interruption is
     * printed and the method still returns normally.
     */
    private static String printlnAsync(String str) {
        try {
            Thread.sleep(555);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        System.out.println(str);
        return str + "completed!";
    }

    /**
     * Attaches a two-item popup menu to the frame whose items only print, and, like initMenuBar,
     * makes closing the frame end the JVM.
     */
    private static void initPopupMenu(JFrame frame) {
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // ポップアップメニューの項目
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem copyItem = new JMenuItem("Copy");
        JMenuItem pasteItem = new JMenuItem("Paste");

        copyItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("Copy clicked");
            }
        });
        pasteItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.out.println("Paste clicked");
            }
        });

        popupMenu.add(copyItem);
        popupMenu.add(pasteItem);
        frame.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Both press and release are checked because platforms differ in which of the two
                // events isPopupTrigger reports as the popup gesture.
                if (e.isPopupTrigger()) {
                    // The event's component and coordinates place the menu at the mouse pointer.
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    popupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
        // Gives the frame a 300 by 200 size and shows it; initMenuBar and then setBounds in main
        // resize it afterwards.
        frame.setSize(300, 200);
        frame.setVisible(true);
    }

    /**
     * Opens a new window showing the registered image scaled to fit within 300 by 300 with its
     * aspect ratio kept, using the scaling hint chosen by mode, and puts the original unscaled
     * image on the system clipboard. A null or missing file shows an error dialog on the parent
     * instead.
     */
    private static void showImageWindow(JFrame parent, File imageFile, int mode) {
        if (imageFile != null && imageFile.exists()) {
            // 画像表示用の新しいウィンドウを作成
            JFrame imageFrame = new JFrame("登録画像(リサイズ): " + imageFile.getName());
            imageFrame.setSize(400, 400); // ウィンドウ初期サイズ (必要に応じて調整)

            // 画像を読み込んでアイコンに設定し、300x300に収まるようリサイズ
            ImageIcon icon = new ImageIcon(imageFile.getAbsolutePath());
            int width = icon.getIconWidth();
            int height = icon.getIconHeight();
            // The smaller ratio makes the longer side exactly 300: a 600 by 400 image gives r =
            // min(0.5, 0.75) = 0.5 and a 300 by 200 result, while a 100 by 50 image is enlarged
            // with r = 3 to 300 by 150.
            double r = Math.min(300.0/width,  300.0/height);
            int nWidth = (int)(width * r);
            int nHeight = (int)(height * r);
            Image img = icon.getImage();
            Image newimg = null;
            // getScaledInstance produces the scaled pixels when the image is drawn;
            // SCALE_REPLICATE favors speed, while SCALE_SMOOTH and SCALE_AREA_AVERAGING favor
            // smoothness at more cost.
            if (mode == 0) {
                newimg = img.getScaledInstance(nWidth, nHeight, java.awt.Image.SCALE_DEFAULT);
            } else if (mode == 1) {
                newimg = img.getScaledInstance(nWidth, nHeight, java.awt.Image.SCALE_REPLICATE);
            } else if (mode == 2) {
                newimg = img.getScaledInstance(nWidth, nHeight, java.awt.Image.SCALE_AREA_AVERAGING);
            } else if (mode == 3) {
                newimg = img.getScaledInstance(nWidth, nHeight, java.awt.Image.SCALE_SMOOTH);
            }

            // The clipboard receives the unscaled image, not newimg; this is what
            // showClipboardImageWindow reads back and scales.
            setClipboardImage(img);

            JLabel imageLabel = new JLabel(new ImageIcon(newimg));

            // スクロールパネルを使用して、画像が大きい場合にも対応
            JScrollPane scrollPane = new JScrollPane(imageLabel);
            imageFrame.add(scrollPane);

            imageFrame.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(parent, "画像が登録されていません。", "エラー", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Works like showImageWindow, but the target size comes from the registered file while the
     * pixels come from the clipboard, so a clipboard image with other proportions is stretched to
     * the file's proportions.
     */
    private static void showClipboardImageWindow(JFrame parent, File imageFile, int mode) {
        if (imageFile != null && imageFile.exists()) {
            // 画像表示用の新しいウィンドウを作成
            JFrame imageFrame = new JFrame("登録画像(リサイズ): " + imageFile.getName());
            imageFrame.setSize(400, 400); // ウィンドウ初期サイズ (必要に応じて調整)

            // 登録画像のサイズから、300x300に収まるリサイズ後のサイズを求める
            ImageIcon icon = new ImageIcon(imageFile.getAbsolutePath());
            int width = icon.getIconWidth();
            int height = icon.getIconHeight();
            double r = Math.min(300.0/width,  300.0/height);
            int nWidth = (int)(width * r);
            int nHeight = (int)(height * r);

            // 表示する画像はクリップボードから取得
            Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
            Image img = null;
            try {
                // getData throws UnsupportedFlavorException when the clipboard holds no image; the
                // exception is printed and img stays null.
                img = (Image)clip.getData(DataFlavor.imageFlavor);
            } catch (UnsupportedFlavorException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            Image newimg = null;
            // The only call, from the clipboard button in main, passes 3, so the SCALE_SMOOTH
            // branch is the one used.
            if (mode == 0) {
                newimg = img.getScaledInstance(nWidth, nHeight, java.awt.Image.SCALE_DEFAULT);
            } else if (mode == 1) {
                newimg = img.getScaledInstance(nWidth, nHeight, java.awt.Image.SCALE_REPLICATE);
            } else if (mode == 2) {
                newimg = img.getScaledInstance(nWidth, nHeight, java.awt.Image.SCALE_AREA_AVERAGING);
            } else if (mode == 3) {
                newimg = img.getScaledInstance(nWidth, nHeight, java.awt.Image.SCALE_SMOOTH);
            }

            JLabel imageLabel = new JLabel(new ImageIcon(newimg));

            // スクロールパネルを使用して、画像が大きい場合にも対応
            JScrollPane scrollPane = new JScrollPane(imageLabel);
            imageFrame.add(scrollPane);

            imageFrame.setVisible(true);
        } else {
            JOptionPane.showMessageDialog(parent, "画像が登録されていません。", "エラー", JOptionPane.ERROR_MESSAGE);
        }
    }

}
