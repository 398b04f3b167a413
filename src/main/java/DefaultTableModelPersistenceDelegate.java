/*
 * Makes java.beans XML encoding write a DefaultTableModel as a single constructor call that takes
 * its row data Vector and a Vector of its column names, so decoding rebuilds the whole model in
 * one step.
 */
import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

// DefaultTableModelを new DefaultTableModel(全セルのVector, 列名のVector) としてXML化する
public class DefaultTableModelPersistenceDelegate extends DefaultPersistenceDelegate {

    @Override
    protected Expression instantiate(Object oldInstance, Encoder out) {
        DefaultTableModel model = (DefaultTableModel)oldInstance;
        Vector<String> columnNames = new Vector<>();
        for (int i = 0; i < model.getColumnCount(); i++) {
            columnNames.add(model.getColumnName(i));
        }
        // The target is the class and the method name is "new", which the encoder writes as a
        // constructor call.
        return new Expression(oldInstance, oldInstance.getClass(), "new", new Object[] {model.getDataVector(), columnNames});
    }
}
